/*
 * Presents a camera's media library to a view. It asks the camera for photo or video lists, either
 * whole or by page, deletes files on a background thread, downloads files through one of two
 * download managers, and opens a preview screen or the system video player. Camera callbacks, the
 * delete thread and the download listener all report to the view. The camera and download
 * callbacks first check isRelease, so once release() has run they push nothing more to the view.
 * Cancelling works through the isCancelDelete and isCancelDownload flags, which each new delete or
 * download clears first. isSJ8Pro() decides which download manager is used.
 */
package com.solnevo.camera.medialib.medialist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.solnevo.camera.amba.AmbaCamera;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.medialib.download.SDownloadManager;
import com.solnevo.camera.medialib.download.SDownloadManagerSJ8Pro;
import com.solnevo.camera.medialib.mediadetails.MediaPreActivity;
import com.solnevo.camera.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaPresenter implements MediaContract.Presenter, SDownloadManager.OnSDownloadListener {

    /**
     * Created on the first download that is not on the SJ8Pro path and reused for later batches.
     */
    private SDownloadManager mDownloadManager;
    /**
     * Set by cancelDelete() on the caller's thread and checked by the delete thread before each
     * file.
     */
    private boolean isCancelDelete = false;
    /**
     * Once set, every download callback is dropped until the next downloadMedia() call clears it.
     */
    private boolean isCancelDownload = false;
    private SDownloadManagerSJ8Pro mDownloadManagerSJ8Pro;

    private SJCamera mCamera;
    private MediaContract.View mMediaView;
    /**
     * Set only by release() and never cleared, so a released presenter stays silent for good.
     */
    private boolean isRelease;

    /**
     * Registers itself with the view so the view can call back into this presenter.
     */
    public MediaPresenter(SJCamera cam, MediaContract.View mediaView) {
        mMediaView = mediaView;
        mCamera = cam;
        mMediaView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void release() {
        isRelease = true;
        mMediaView = null;
    }

    @Override
    public boolean needPageLoading() {
        if(mCamera == null) {
            return false;
        }
        return mCamera.needPageLoading();
    }

    @Override
    public void getMediaList(int localTabPos, final int page) {
        if(mMediaView == null) {
            return;
        }
        if(mCamera == null) {
            return;
        }
        // Only the first page drives the loading indicator. Later pages load without showing it.
        if(page==0){
            mMediaView.showLoading();
        }
        SJCamera.MediaType type = SJCamera.MediaType.ALL;
        // Any other tab position falls back to ALL. This paged overload has no mapping for the
        // urgent-video tab.
        if(localTabPos == MediaListFragment.PHOTO_TYPE) {
            type = SJCamera.MediaType.PHOTO;
        }else if(localTabPos == MediaListFragment.VIDEO_TYPE) {
            type = SJCamera.MediaType.VIDEO;
        }
        mCamera.getMediaList(type,page, new SJCamResponseListener<List<MediaModel>>() {

            @Override
            public void onResponseSuccess(List<MediaModel> list) {
                if (isRelease) {
                    return;
                }
                // Example: an empty page 2 sends nothing at all. An empty page 0 sends showEmpty
                // and then showComplete.
                if(list != null && list.size() > 0) {
                    mMediaView.showMediaList(list,page);
                } else {
                    if (page==0){
                        mMediaView.showEmpty();
                    }
                }
                if(page==0){
                    mMediaView.showComplete();
                }
            }

            @Override
            public void onResponseError() {
                if (isRelease) {
                    return;
                }
                // An error on any page, not only page 0, shows the tips and ends the loading
                // state.
                mMediaView.showErrorTips();
                mMediaView.showComplete();
            }
        });
    }

    @Override
    public void getMediaList(int localTabPos) {
        if(mMediaView == null) {
            return;
        }
        if(mCamera == null) {
            return;
        }
        mMediaView.showLoading();
        SJCamera.MediaType type = SJCamera.MediaType.ALL;
        if(localTabPos == MediaListFragment.PHOTO_TYPE) {
            type = SJCamera.MediaType.PHOTO;
        }else if(localTabPos == MediaListFragment.VIDEO_TYPE) {
            type = SJCamera.MediaType.VIDEO;
        } else if(localTabPos == MediaListFragment.VIDEO_URGENT_TYPE){
            type = SJCamera.MediaType.Emergency_Video;
        }
        mCamera.getMediaList(type, new SJCamResponseListener<List<MediaModel>>() {

            @Override
            public void onResponseSuccess(List<MediaModel> list) {
                if (isRelease) {
                    return;
                }
                if(list != null && list.size() > 0) {
                    mMediaView.showMediaList(list);
                } else {
                    mMediaView.showEmpty();
                }
                mMediaView.showComplete();
            }

            @Override
            public void onResponseError() {
                if (isRelease) {
                    return;
                }
                mMediaView.showErrorTips();
                mMediaView.showComplete();
            }
        });
    }

    @Override
    public void downloadMedia(List<MediaModel> list) {
        // Cleared first so that this batch's progress callbacks reach the view again after an
        // earlier cancel.
        isCancelDownload = false;
        if (!isSJ8Pro()) {
            if (mDownloadManager == null) {
                mDownloadManager = new SDownloadManager();
                mDownloadManager.setDownloadListener(this);
            }
            mDownloadManager.reSet();
            for (MediaModel mediaModel : list) {
                // Items already downloaded are skipped. A list where every item is downloaded
                // queues no task.
                if (!mediaModel.isDownloaded()) {
                    String fileUrl = mediaModel.getPath();
                    String localPath = mediaModel.getLocalPath();

                    Log.d("1231231", "downloadMedia:  ------------下载地址------------   " + fileUrl + "         " + localPath);

                    mDownloadManager.addTask(fileUrl, localPath);
                }
            }
        } else {
            sJ8proDownFile(list);
        }
    }

    @Override
    public void cancelDownload() {
        if(mDownloadManager != null) {
            mDownloadManager.cancelAllTask();
        }
        if (mDownloadManagerSJ8Pro != null) {
            mDownloadManagerSJ8Pro.cancelAllTask();
        }
        // Reports the transfer as finished at 100 right away. The flag set next makes later
        // manager callbacks return early.
        mMediaView.showMediaDownload("",100,"",true);
        isCancelDownload = true;
    }

    @Override
    public void deleteMedia(List<MediaModel> list) {
        isCancelDelete = false;
        // iterator.remove() below takes each deleted item out of the caller's own list. After a
        // cancel, that list holds only the files that were not deleted.
        final List<MediaModel> willDeleteList = list;
        final MediaContract.View mediaView = mMediaView; // release() may clear mMediaView while the files are deleted
        new Thread(new Runnable() {
            @Override
            public void run() {
                int totalNun = willDeleteList.size();
                // The shared count field is reset for each run and read by the view reports as the
                // number deleted so far.
                count = 0;
                Iterator<MediaModel> iterator = willDeleteList.iterator();
                while (iterator.hasNext()) {
                    if (isCancelDelete) {
                        // A null model with finished true signals a cancel. Example: cancel after
                        // 2 of 5 gives "2/5", count 2, and leaves 3 items in the list.
                        mediaView.showMediaDelete(null, count + "/" + totalNun, count, true);
                        break;
                    }
                    MediaModel mediaModel = iterator.next();
                    mCamera.deleteMediaFile(mediaModel.getPath());
                    iterator.remove();
                    count++;
                    // The last argument is true only for the final file, e.g. the third of 3 sends
                    // "3/3" and true.
                    mediaView.showMediaDelete(mediaModel, count + "/" + totalNun, count, count == totalNun);
                    // Pauses 50 ms between deletes, giving the camera and the view time between
                    // requests.
                    SystemClock.sleep(50);
                }
            }
        }).start();
    }

    @Override
    public void cancelDelete() {
        isCancelDelete = true;
    }

    private int count = 0;

    @Override
    public void openVideo(Context context, String path) {
        // An empty path or a null context does nothing.
        if(TextUtils.isEmpty(path)) {
            return;
        }
        if(context == null) {
            return;
        }

        playVideoForSys(path, context);
    }

    @Override
    public void gotoPre(Context context, Fragment fragment, List<MediaModel> list, int clickPos) {
        Intent intent = new Intent(context, MediaPreActivity.class);
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
        intent.putParcelableArrayListExtra(MediaPreActivity.EXTRA_LIST, (ArrayList<? extends Parcelable>) list);
        intent.putExtra(MediaPreActivity.EXTRA_INDEX, clickPos);
        intent.putExtra(MediaPreActivity.EXTRA_SJ8PRO, isSJ8Pro());
        // Request code 1 sends the preview's result to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }

    //SDownloadManager的回调
    @Override
    public void onSDownload(int current, int maxIndex, int progress) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // Example: the third of 5 files at 40 percent sends "3/5" with 40 and finished false.
        mMediaView.showMediaDownload(current + "/" + maxIndex,progress,"",false);

    }

    //SDownloadManager的回调
    @Override
    public void onSDownloadFinish(String filePath) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // Each finished file sends its path with finished false. Only onAllDownloadFinish sends
        // true.
        mMediaView.showMediaDownload("",100,filePath,false);
    }

    //SDownloadManager的回调
    @Override
    public void onAllDownloadFinish(int successCount, int failCount, int errorCode) {
        if (isCancelDownload || isRelease) {
            return;
        }
        // The success count, fail count and error code are not passed to the view.
        mMediaView.showMediaDownload("",100,"",true);
    }

    private AmbaCamera mAmbaCamera;

    private boolean isSJ8Pro() {
        // The cast is cached on first success. For a camera that is not an AmbaCamera, the
        // instanceof check repeats and the result stays false.
        if (mAmbaCamera == null) {
            if (mCamera instanceof AmbaCamera) {
                mAmbaCamera = (AmbaCamera) mCamera;
            }
        }
        if (mAmbaCamera != null && mAmbaCamera.isSJ8Pro()) {
            return true;
        } else {
            return false;
        }
    }

    private void sJ8proDownFile(List<MediaModel> list) {
        if (mDownloadManagerSJ8Pro == null) {
            mDownloadManagerSJ8Pro = new SDownloadManagerSJ8Pro();
            mDownloadManagerSJ8Pro.setDownloadListener(this);
        }
        mDownloadManagerSJ8Pro.reSet();
        // The manager is started only when at least one item still needs downloading.
        boolean isEmpty = true;
        for (MediaModel mediaModel : list) {
            if (!mediaModel.isDownloaded()) {
                String fileUrl = mediaModel.getPath();
                String localPath = mediaModel.getLocalPath();
                mDownloadManagerSJ8Pro.addTask(fileUrl, localPath);
                isEmpty = false;
            }
        }
        if (!isEmpty) {
            mDownloadManagerSJ8Pro.start();
        }
    }

    public void playVideoForSys(String path, Context context) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri contentUri = FileProvider.getUriForFile(context,
                        "com.solnevo.camera.fileProvider",
                        file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setDataAndType(contentUri, "video/*");
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
            }
            // Any failure is swallowed and nothing is opened. Examples are a path outside the
            // provider's roots or no app that can play video.
            context.startActivity(intent);
        }catch(Exception e){
        }
    }
}
