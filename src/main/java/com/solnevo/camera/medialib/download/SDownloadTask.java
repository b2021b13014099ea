/*
 * Downloads one URL over HTTP into a ".tmp" file beside the target path and reports the start,
 * progress and a final state code to its listener. The result is kept only when the temp file's
 * length equals the expected size; it is then renamed to the path from SJCamTools.replaceMOV, and
 * otherwise it is deleted. cancel sets a flag that the read loop checks, so a run cancelled
 * mid-transfer ends with a short file and reports ERROR_UNKNOWN.
 */
package com.solnevo.camera.medialib.download;

import android.util.Log;

import com.solnevo.camera.utils.FileUtils;
import com.solnevo.camera.utils.SJCamTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SDownloadTask implements Runnable {
    public static final int ERROR_UNKNOWN = 1;
    /**
     * 磁盘不足
     */
    public static final int ERROR_ENOSPC = 2;
    private String _url;
    private String _localPath;
    private int _taskId;
    private boolean _isCancel;
    private SDownloadTaskListener _listener;

    public SDownloadTask(String url, String local, SDownloadTaskListener listener) {
        _url = url;
        _localPath = local;
        // Equal URLs give equal ids. The id is only passed through onProgress.
        _taskId = url.hashCode();
        _listener = listener;

    }

    public void cancel() {
        _isCancel = true;
    }

    @Override
    public void run() {
        if (_listener != null) {
            // Called before connecting, so the managers count this task as started even if the
            // connection then fails.
            _listener.onStartDownload();
        }
        InputStream in = null;
        FileOutputStream fos = null;
        int state = 0;
        long totalSize = 0;
        long downSize = 0;
        // expected size of the finished file, checked against the temp file at the end
        long expectedSize = 0;
        int currentProgress = 0;
        String localPath = null;
        Log.d("1231231", "run: -------------------    run");

        try {
            URL url = new URL(_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                totalSize = conn.getContentLength();
                // getContentLength returns -1 when the length is unknown. The header is tried as
                // well, and 0 marks a size that is still unknown.
                if (totalSize == -1) {
                    try {
                        totalSize = Long.parseLong(conn.getHeaderField("Content-Length"));
                    } catch (Exception e2) {
                        totalSize = 0;
                    }
                }
                expectedSize = totalSize;

                // The size must be strictly below the free space. The return still runs the
                // finally block, which passes ERROR_ENOSPC to onFinishDownload.
                if (expectedSize >= FileUtils.getFreeSize(FileUtils.getMediaPath())) {
                    state = ERROR_ENOSPC;
                    return;
                }
                state = 0;
                in = conn.getInputStream();
                fos = new FileOutputStream(_localPath + ".tmp");
                downSize = 0;
                byte[] bytes = new byte[1024 * 1024 * 2];
                int len = 0;
                while ((len = in.read(bytes)) > 0 && !_isCancel) {
                    fos.write(bytes, 0, len);
                    downSize += len;
                    // Example: 512000 of 1024000 bytes gives 0.5, so progress is 50.
                    currentProgress = Math.round(100 * ((downSize * 1.0f) / totalSize));
                    if (_listener != null && !_isCancel) {
                        _listener.onProgress(_taskId, currentProgress, downSize, totalSize, false);
                    }

                }
                if (totalSize == 0 && !_isCancel) {
                    expectedSize = downSize; // no length sent: the whole body read is the file
                }
                if (_listener != null && !_isCancel) {
                    _listener.onProgress(_taskId, currentProgress, downSize, totalSize, true);
                }


            } else {
                state = ERROR_UNKNOWN;
            }
        } catch (Exception e) {
            Log.d("1231231", "run: -------------------    runerro    " + e);
            state = ERROR_UNKNOWN;
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            File file = new File(_localPath + ".tmp");
            // A transfer that stopped short, for example 600 of 1000 bytes after a cancel, is
            // deleted and reported as ERROR_UNKNOWN unless another code is already set.
            if (file.length() != expectedSize) {
                file.delete();
                if (state == 0) {
                    state = ERROR_UNKNOWN;
                }
            } else {
                // localPath is set only here, so onFinishDownload gets null whenever the temp file
                // was deleted.
                localPath = SJCamTools.replaceMOV(_localPath);
                file.renameTo(new File(localPath));

            }
            if (_listener != null) {
                _listener.onFinishDownload(localPath, state);
            }
        }
    }
}
