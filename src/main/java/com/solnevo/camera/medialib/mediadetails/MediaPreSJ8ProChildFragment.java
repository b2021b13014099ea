/*
 * Shows the preview image for one media item inside a pager page, cached as a local file at cache
 * directory plus item name. When the page is visible, onResume and setUserVisibleHint call
 * downBitmap, which decodes the cached file with Glide. If the file is not usable, or decoding
 * fails, downloadToCache fetches the item's path into that file through SDownloadManagerSJ8Pro,
 * and onSDownloadFinish then loads the result into the view. Hiding or stopping the page cancels
 * the download, and tapping the image opens PhotoViewActivity once the cached file is valid.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solnevo.camera.R;
import com.solnevo.camera.medialib.download.SDownloadManager;
import com.solnevo.camera.medialib.download.SDownloadManagerSJ8Pro;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.FileUtils;

/**
 * 预览
 */
public class MediaPreSJ8ProChildFragment extends Fragment implements SDownloadManager.OnSDownloadListener {
    /**
     * Bound in onCreateView, so it is null before then and downBitmap skips Glide and goes
     * straight to the download path.
     */
    ImageView mIvBg;
    /**
     * Set only by setUserVisibleHint; both loading paths do nothing while it is false.
     */
    private boolean isVisible;
    private Context mContext;
    private SDownloadManagerSJ8Pro mDownloadManagerSJ8Pro;
    private MediaModel mFileBean;
    /**
     * Stays null when no arguments were given, which makes onResume return early.
     */
    private String cachePath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mFileBean = getArguments().getParcelable("data");
            String cacheDir = getArguments().getString("cacheDir");
            // Plain concatenation with no separator added, so cacheDir must already end with one,
            // e.g. "/cache/" plus "a.jpg" gives "/cache/a.jpg".
            cachePath = cacheDir + mFileBean.getName();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_media_pre, container, false);
        mIvBg = (ImageView) view.findViewById(R.id.iv_bg);
        mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until the download has produced a file that passes
                // FileUtils.isFileValid.
                if (FileUtils.isFileValid(cachePath)) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra(PhotoViewActivity.EXTRA_PATH, cachePath);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        downBitmap(mFileBean);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page cancels its download; the following downBitmap call then reaches
        // downloadToCache, which does nothing while isVisible is false.
        isVisible = isVisibleToUser;
        if (!isVisible) {
            cancelTask();
        }
        downBitmap(mFileBean);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onResume, which starts loading again when the page returns.
        cancelTask();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onSDownloadFinish ignores results that arrive after detach.
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void downBitmap(MediaModel fileBean) {
        if (isVisible && FileUtils.isFileValid(cachePath) && mIvBg != null) {
            // asBitmap with a SimpleTarget sets the decoded bitmap on mIvBg directly rather than
            // letting Glide bind to the view.
            Glide.with(mContext).load(cachePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    mIvBg.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // A cached file that Glide cannot decode is fetched again.
                    downloadToCache(fileBean);
                }
            });
        } else {
            downloadToCache(fileBean);
        }
    }

    private void downloadToCache(MediaModel fileBean) {
        if (isVisible && fileBean != null) {
            // A file that exists but fails the validity check is removed before a new download to
            // the same path.
            if (FileUtils.isFileExist(cachePath) && !FileUtils.isFileValid(cachePath)) {
                FileUtils.delete(cachePath);
            }

            // Created once per fragment and reused, with this fragment as its listener.
            if (mDownloadManagerSJ8Pro == null) {
                mDownloadManagerSJ8Pro = new SDownloadManagerSJ8Pro();
                mDownloadManagerSJ8Pro.setDownloadListener(this);
            }
            // The same manager is reset on each call and given one task: source
            // fileBean.getPath(), target cachePath.
            mDownloadManagerSJ8Pro.reSet();
            String url = fileBean.getPath();
            mDownloadManagerSJ8Pro.addTask(url, cachePath);
            mDownloadManagerSJ8Pro.setDelayTimeFile(200);
            mDownloadManagerSJ8Pro.start();
        }
    }

    /**
     * Also called by the parent pager before deleting the current item.
     */
    public void cancelTask() {
        if (mDownloadManagerSJ8Pro != null) {
            mDownloadManagerSJ8Pro.cancelAllTask();
        }
    }


    @Override
    public void onSDownloadFinish(String url) {
        // An empty result is ignored.
        if (!TextUtils.isEmpty(url) && mContext != null) {
            Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvBg);
        }
    }

    @Override
    public void onSDownload(int finishCount, int allCount, int downProgress) {

    }

    @Override
    public void onAllDownloadFinish(int successCount, int errorCount, int errorCode) {

    }
}
