/*
 * Shows a list of ImageEditObj entries in a RecyclerView and reports taps to a listener.
 * switchDatas replaces the list. When a row is bound it shows the preview file through Glide if
 * the entry has a path, otherwise the drawable id, plus the title when one is set and the
 * selection frame when the entry is selected. A tap marks that row as the only selected one,
 * rebinds every row and then calls the listener. Selection lives in the entry objects themselves,
 * so it carries over only when the same objects are passed in again.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.camera.R;

import java.util.List;

public class ImageEditObjAdapter extends RecyclerView.Adapter<ImageEditObjAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<ImageEditObj> mDatas;
    private OnEditObjSelectListener mListener;

    public ImageEditObjAdapter(Context context, OnEditObjSelectListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    /**
     * Keeps the caller's list by reference, so selectObj changes flags on the caller's objects. A
     * null list counts as zero items.
     */
    public void switchDatas(List<ImageEditObj> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.image_edit_layout_action_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ImageEditObj obj = mDatas.get(position);
        String previewImagePath = obj.getPreviewImagePath();
        if (TextUtils.isEmpty(previewImagePath)) {
            // Clears any pending Glide load on this recycled view, so an earlier file load cannot
            // later replace the resource image.
            Glide.clear(holder.iv_bg);
            holder.iv_bg.setImageResource(obj.getPreviewImageId());
        } else {
            // DiskCacheStrategy.NONE means no disk cache entries are written or read for these
            // files.
            Glide.with(holder.itemView.getContext()).load(previewImagePath).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.iv_bg);
        }
        holder.tv_title.setVisibility(TextUtils.isEmpty(obj.getPreviewImageTitle()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(obj.getPreviewImageTitle())) {
            holder.tv_title.setText(obj.getPreviewImageTitle());
        }
        holder.v_select_rect.setVisibility(obj.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setClickable(true);
        // The position is captured at bind time. With a null listener a tap does nothing, not even
        // select the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    selectObj(position);
                    mListener.onEditObjSelect(position);
                }
            }
        });
    }

    /**
     * Sets exactly one entry selected when position is in range; an out-of-range position clears
     * every selection. notifyDataSetChanged then rebinds all rows so the frames update.
     */
    public void selectObj(int position) {
        if (getItemCount() == 0)
            return;
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == position) {
                mDatas.get(i).setSelect(true);
            } else {
                mDatas.get(i).setSelect(false);

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * ButterKnife binds the three views by id from image_edit_layout_action_item in the
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_bg)
        public ImageView iv_bg;
        @BindView(R.id.v_select_rect)
        public View v_select_rect;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


    /**
     * Called after the tapped row has been marked selected, with that row's position.
     */
    public interface OnEditObjSelectListener {
        void onEditObjSelect(int position);
    }
}
