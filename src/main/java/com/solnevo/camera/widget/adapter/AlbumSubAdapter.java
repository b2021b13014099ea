/*
 * Shows local album items as square thumbnails under date headers, starting a new header wherever
 * an item's added date differs from the previous item's. Each cell is half the screen width minus
 * margins; the thumbnail is loaded from the item's file, with a photo or video placeholder beneath
 * it and used on load failure.
 */
package com.solnevo.camera.widget.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnevo.camera.R;
import com.solnevo.camera.model.AlbumItemModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 本地相册适配器：两列缩略图，按日期分组
 */
public class AlbumSubAdapter extends SectionAdapter<AlbumItemModel> {

    private final int mItemWidth;

    public AlbumSubAdapter(final Context context, List<AlbumItemModel> datas) {
        super(context, datas, R.layout.view_item_media, new SectionSupport<AlbumItemModel>() {
            // Headers compare formatted days in the default locale and time zone, so same-day
            // items share a header only when adjacent in the list.
            private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.view_item_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.header;
            }

            @Override
            public String getTitle(AlbumItemModel item) {
                return mFormat.format(item.getAddedDate());
            }
        });
        Point outSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(outSize);
        // A 1080 px wide screen with a 12 px margin gives 540 − 24 = 516 px per side.
        mItemWidth = outSize.x / 2 - 2 * context.getResources().getDimensionPixelSize(R.dimen.album_margin);
    }

    @Override
    protected int[] getWH() {
        return new int[]{mItemWidth, mItemWidth};
    }

    @Override
    public void convert(ViewHolder holder, AlbumItemModel item) {
        holder.addListener(R.id.container);
        int placeholder = item.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo;
        holder.setImageResource(R.id.iv_placeholder, placeholder);
        Glide.with(mContext).load(new File(item.getPath())).centerCrop().error(placeholder)
                .into((ImageView) holder.getView(R.id.iv_bg));
        holder.setVisibility(R.id.iv_video, item.isVideo());
        // The shared item layout's d-mark, size and check views are always hidden here.
        holder.setVisibility(R.id.tv_d_mark, false);
        holder.setVisibility(R.id.tv_size, false);
        holder.setVisibility(R.id.iv_check, false);
    }
}
