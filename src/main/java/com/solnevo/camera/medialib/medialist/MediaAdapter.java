/*
 * Binds MediaModel items into a sectioned grid whose header titles come from each model's date,
 * with every cell a square a third of the screen wide. convert fills one cell: a photo or video
 * placeholder, a Glide thumbnail loaded only when the holder's remembered URL differs, the
 * download mark, video icon, size text and check box. When paging is enabled, onBindViewHolder
 * asks PageLoader whether the bound position should fetch another page and passes that page number
 * to the LoadMoreEvent listener. setEditEnable shows or hides the check boxes and clears all
 * selections when editing ends.
 */
package com.solnevo.camera.medialib.medialist;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.camera.PageLoader;
import com.solnevo.camera.R;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.widget.adapter.SectionAdapter;
import com.solnevo.camera.widget.adapter.SectionSupport;
import com.solnevo.camera.widget.adapter.ViewHolder;

import java.util.List;

public class MediaAdapter extends SectionAdapter<MediaModel> {

    /**
     * Cell side in pixels, computed once in the constructor; getWH returns it for both width and
     * height.
     */
    private int ITEM_WIDTH;
    /**
     * Null unless the constructor got enablePageLoad true, in which case reset, noMore, idle and
     * the paging check in onBindViewHolder do nothing.
     */
    private PageLoader mPageLoader;
    private boolean editEnable;
    private LoadMoreEvent mLoadMoreEvent;

    /** 设置加载更多监听回调 */
    public void setLoadMoreEvent(LoadMoreEvent loadMoreEvent) {
        this.mLoadMoreEvent = loadMoreEvent;
    }

    public void reset(){
        if(mPageLoader != null)mPageLoader.reset();
    }

    public void noMore(){
        if(mPageLoader != null)mPageLoader.noMore();
    }

    public void idle(){
        if(mPageLoader != null)mPageLoader.idle();
    }

    public MediaAdapter(Context context, List<MediaModel> listData, boolean enablePageLoad) {
        super(context, listData, R.layout.view_item_media, new SectionSupport<MediaModel>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.view_item_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.header;
            }

            @Override
            public String getTitle(MediaModel mediaModel) {
                return mediaModel.getDate();
            }
        });
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // Integer division, so a 1080 px wide display gives 360 and a 1081 px one also gives 360.
        ITEM_WIDTH = outSize.x / 3;

        if(enablePageLoad) mPageLoader = new PageLoader();
    }

    @Override
    protected int[] getWH() {
        final int[] ints = new int[2];
        ints[1] = ints[0] = ITEM_WIDTH;
        return ints;
    }

    @Override
    public void convert(com.solnevo.camera.widget.adapter.ViewHolder holder, MediaModel s) {
        holder.addListener(R.id.container);

        holder.setImageResource(R.id.iv_placeholder,s.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo);

        // The thumbnail URL last loaded into this holder is kept as a tag keyed by R.id.tv_d_mark,
        // so a recycled holder rebound to the same URL does not restart the Glide load.
        String url = (String) holder.getTag(R.id.tv_d_mark);

        Log.d("1231231", "convert:  ---------缩略图----------   " + s.getThumbUrl());

        // TextUtils.equals counts two nulls as equal, so a fresh holder with no tag and a model
        // with a null thumbnail URL skips the load.
        if(!TextUtils.equals(url,s.getThumbUrl())) {
            Glide.with(mContext).load(s.getThumbUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .placeholder(s.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo)
                    .error(s.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo)
                    .centerCrop()
                    .into((ImageView) holder.getView(R.id.iv_bg));

            // Recording the URL here is what lets the check above skip the next bind of the same
            // item.
            holder.setTag(R.id.tv_d_mark,s.getThumbUrl());
        }
        holder.setVisibility(R.id.tv_d_mark,s.isDownloaded());

        holder.setVisibility(R.id.iv_video,s.getType() == MediaModel.TYPE_VIDEO);

        holder.setText(R.id.tv_size, s.getSize());

        holder.setVisibility(R.id.iv_check, editEnable);
        holder.setSelected(R.id.iv_check,s.isSelected());
    }

    @Override
    public void onBindViewHolder(com.solnevo.camera.widget.adapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //判断是否加载下一页
        if(mPageLoader != null && mLoadMoreEvent != null){
            // PageLoader decides from the current item count and the bound position whether to ask
            // for more; getPage then supplies the page number handed to the listener.
            if(null !=  mPageLoader && mPageLoader.loadNextPage(getItemCount(),position)){
                mLoadMoreEvent.onLoadMore(mPageLoader.getPage());
            }
        }
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
        // Leaving edit mode clears every model's selected flag, so the next edit session starts
        // with nothing checked; notifyDataSetChanged rebinds all cells to show or hide the check
        // boxes.
        if(!editEnable && mDatas != null) {
            for(MediaModel data : mDatas) {
                data.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return editEnable;
    }


    //////////////////加载更多代理////////////////////////////
    interface LoadMoreEvent {
        /**
         * Receives the value of PageLoader.getPage() at the moment loadNextPage returned true.
         */
        void onLoadMore(int nextPage);
    }
}
