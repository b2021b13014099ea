/*
 * Callbacks a download task uses to report its start, progress, errors and final result.
 */
package com.solnevo.camera.medialib.download;

public interface SDownloadTaskListener {
    void onFinishDownload(String localPath, int errorCode);

    void onProgress(int taskId, int progress, long downSize, long allSize, boolean isFinish);

    void onStartDownload();

    void onErrorDownload();
}
