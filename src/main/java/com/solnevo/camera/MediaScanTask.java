/*
 * Lists one directory on a background thread and keeps the non-empty files whose extension belongs
 * to the requested kind, newest first. The result goes to the callback on the main thread. A
 * callback not set by the time the task finishes means the list is dropped. Each task instance can
 * run only once.
 */
package com.solnevo.camera;

import android.content.Context;
import android.os.AsyncTask;

import com.solnevo.camera.model.AlbumItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 扫描本地相册目录，按类型（图片/视频）列出文件，新的在前；每次扫描都重新读取目录
 */
public class MediaScanTask extends AsyncTask<Void, Void, List<AlbumItemModel>> {
    private static final String IMAGE_SUFFIX = ".jpg.jpeg.png.bmp.";
    private static final String VIDEO_SUFFIX = ".mp4.mov.ts.avi.3gp.";

    private final String mDirPath;
    private final int mType;
    private CallBack mCallBack;

    public MediaScanTask(Context context, String dirPath, int type) {
        mDirPath = dirPath;
        mType = type;
    }

    /** 本地文件有变化（如下载完成），下次扫描重新读取目录 */
    public static void refresh() {
    }

    public void setResultCallback(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected List<AlbumItemModel> doInBackground(Void... voids) {
        List<AlbumItemModel> items = new ArrayList<>();
        File[] files = new File(mDirPath).listFiles();
        if (files != null) {
            // Any type other than video uses the image list. Each extension is looked up with dots
            // on both sides so only whole extensions match: "x.JPG" becomes ".jpg.", which is
            // found, while ".jp." is not.
            String suffixes = mType == AlbumItemModel.TYPE_VIDEO ? VIDEO_SUFFIX : IMAGE_SUFFIX;
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // dot > 0 skips names with no extension and names whose only dot is the first
                // character, such as ".mp4". Zero-length files are skipped too.
                if (file.isFile() && file.length() > 0 && dot > 0
                        && suffixes.contains(name.substring(dot).toLowerCase(Locale.US) + ".")) {
                    items.add(new AlbumItemModel(file.getAbsolutePath(), file.lastModified(), mType));
                }
            }
        }
        Collections.sort(items, new Comparator<AlbumItemModel>() {
            @Override
            public int compare(AlbumItemModel o1, AlbumItemModel o2) {
                // The arguments are reversed to sort by modification time in descending order.
                // Ties keep directory order because the sort is stable.
                return Long.compare(o2.getAddedDate(), o1.getAddedDate());
            }
        });
        return items;
    }

    @Override
    protected void onPostExecute(List<AlbumItemModel> items) {
        if (mCallBack != null) {
            mCallBack.onScanResultCallback(items);
        }
    }

    public interface CallBack {
        void onScanResultCallback(List<AlbumItemModel> items);
    }
}
