/*
 * Pager adapter that builds one page per MediaModel, loading its image with Glide from the local
 * file once it is downloaded, else from its camera path; tapping a page opens PhotoViewActivity
 * with that same path. It keeps the caller's list object, so removals made by the owner show after
 * notifyDataSetChanged.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.camera.R;
import com.solnevo.camera.model.MediaModel;

import java.util.List;

public class MediaPreAdapter extends PagerAdapter {

    private List<MediaModel> mDatas;
    private Context mContext;

    public MediaPreAdapter(Context context, List<MediaModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_media_pre, container, false);
        ImageView background = view.findViewById(R.id.iv_bg);

        String path;
        MediaModel mediaModel = mDatas.get(position);
        if (mediaModel.isDownloaded()) {
            path = mediaModel.getLocalPath();
        } else {
            path = mediaModel.getPath();
        }
        Glide.with(mContext)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background);
        // ViewPager expects instantiateItem to attach the page, so it is added to the container
        // here.
        container.addView(view);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra(PhotoViewActivity.EXTRA_PATH, path);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so a
        // deleted item's page does not remain.
        return POSITION_NONE;
    }
}
