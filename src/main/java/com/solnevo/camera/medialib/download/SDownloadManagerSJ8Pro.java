/*
 * Downloads a list of files from the Amba camera one at a time, driving the sequence with handler
 * messages instead of a thread pool. start posts MSG_START_GET, the handler takes the entry at
 * mCurrentPosition, and getFile asks the camera for it over two requests. startSocket then starts
 * mDownloadTask receiving into the local path. The camera's DownBitmapEvent supplies an md5 that
 * is checked against the received file before finishDown counts the result, and the resulting
 * MSG_FINISH schedules the next MSG_START_GET. The run ends when mCurrentPosition reaches the list
 * size or a file reports ERROR_ENOSPC, and results reach the same OnSDownloadListener type that
 * SDownloadManager uses.
 */
package com.solnevo.camera.medialib.download;

import com.solnevo.camera.amba.AmbProtocol;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.solnevo.camera.WeakHandler;
import com.solnevo.camera.amba.AmbaCamera;
import com.solnevo.camera.amba.DownBitmapEvent;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.model.DownFileBean;
import com.solnevo.camera.utils.EncryptUtils;
import com.solnevo.camera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDownloadManagerSJ8Pro {
    private SDownloadManager.OnSDownloadListener mDownloadListener;
    private int mErrorCount;
    private int mSuccCount;
    /**
     * Index of the next file to fetch. Error paths in getFile advance it, a started receive
     * advances it through onStartDownload, and progress messages also send it as the finished
     * count.
     */
    private int mCurrentPosition;
    private int mErrorCode;
    /**
     * Retries of the current file; reset to 0 each time MSG_START_GET picks a file.
     */
    private int mRepeatCount;
    private AmbaCamera mAmbaCamera;
    private String mIPAddress;
    private boolean stopGet;
    private boolean pauseGet;
    private boolean startGet;
    private SDownloadTaskSJ8Pro mDownloadTask;
    /**
     * delayTime spaces the start and retry steps, and delayTimeFile is the wait after the camera's
     * md5 event before the file is checked.
     */
    private int delayTime;
    private int delayTimeFile;
    private List<DownFileBean> mTaskList;
    private DHandler mHandler;

    public SDownloadManagerSJ8Pro() {
        mHandler = new DHandler(this);
        mTaskList = new ArrayList<DownFileBean>();

        mCurrentPosition = 0;
        mRepeatCount = 0;
        delayTime = 300;
        delayTimeFile = 500;
        // The cast requires the current camera to be an AmbaCamera. Its IP address is read once
        // here and reused for every file.
        mAmbaCamera = (AmbaCamera) SJCamManager.getCamera();
        mIPAddress = mAmbaCamera.getIPAddress();
        mDownloadTask = new SDownloadTaskSJ8Pro();
    }

    public void addTask(String url, String localPath) {
        DownFileBean downFileBean = new DownFileBean();
        downFileBean.setUrl(url);
        downFileBean.setLocalPath(localPath);
        mTaskList.add(downFileBean);
    }

    public void start() {
        // Does nothing on an empty list. Since cancelAllTask clears the list, files must be added
        // again before a later start.
        if (mTaskList.size() == 0)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing stopGet lets a manager that was cancelled run again.
                pauseGet = false;
                stopGet = false;
                startGet = true;
                mHandler.sendEmptyMessageDelayed(MSG_START_GET, delayTime);
            }
        }, 300);

    }

    private void getFile(final String str, final String localPath) {
        // Retries pass the original str back in, so this rewrite is applied once per attempt;
        // rewriting an already rewritten path would turn "SD0" into "SD00". String.replace changes
        // every occurrence of "SD", not just the first.
        final String url = str.replace(AmbProtocol.at(AmbProtocol.AMB_HTTP_URL), "/tmp").replace("SD", "SD0");

        mAmbaCamera.send261(mIPAddress, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse camResponse) {
                if (camResponse.isSuccess()) {

                    mAmbaCamera.getFile(url, new SJCamResponseListener<SJCamResponse>() {
                        @Override
                        public void onResponseSuccess(SJCamResponse camResponse) {
                            if (camResponse.isSuccess()) {

                                startSocket(localPath, camResponse);

                                // The md5 arrives as a separate camera event after the transfer,
                                // and a new listener is registered for each file fetched.
                                mAmbaCamera.addDownBitmapEventListener(new DownBitmapEvent() {
                                    @Override
                                    public void onSCEvent(final String md5, long size) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDownloadTask.stopReceive();
                                                String localMD5 = null;
                                                try {
                                                    if (FileUtils.isFileValid(localPath)) {
                                                        localMD5 = EncryptUtils.md5(new File(localPath));
                                                    }
                                                } catch (Exception e) {

                                                }
                                                // A missing local hash (invalid file or hashing
                                                // exception), an empty event md5, or a mismatch
                                                // after trimming deletes the file and reports code
                                                // 1, the value of ERROR_UNKNOWN.
                                                if (TextUtils.isEmpty(localMD5) || TextUtils.isEmpty(md5) || !TextUtils.equals(localMD5.trim(), md5.trim())) {
                                                    FileUtils.delete(localPath);
                                                    finishDown(localPath, 1);
                                                } else
                                                    finishDown(localPath, 0);
                                            }
                                        }, delayTimeFile);


                                    }
                                });

                            } else if (!repeatGet(str, localPath)) {
                                // Retries are used up, so the position moves past this file before
                                // it is counted as failed.
                                mCurrentPosition++;
                                finishDown(localPath, SDownloadTask.ERROR_UNKNOWN);
                            }
                        }

                        @Override
                        public void onResponseError() {
                            // Request errors are not retried; the file is counted as failed at
                            // once.
                            mCurrentPosition++;
                            finishDown(localPath, SDownloadTask.ERROR_UNKNOWN);
                        }
                    });
                } else {
                    mCurrentPosition++;
                    finishDown(localPath, SDownloadTask.ERROR_UNKNOWN);
                }
            }

            @Override
            public void onResponseError() {
                mCurrentPosition++;
                finishDown(localPath, SDownloadTask.ERROR_UNKNOWN);
            }
        });
    }


    /**
     * Reads the expected byte count from the "size" field of the camera's reply. If parsing fails,
     * the receive starts with size 0.
     */
    private void startSocket(String localPath, SJCamResponse camResponse) {
        long size = 0;
        try {
            JSONObject jsonObject = new JSONObject(camResponse.getSource());
            size = jsonObject.getLong("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadTask.startReceive(localPath, size, new SDownloadTaskListener() {
            @Override
            public void onFinishDownload(String localPath, int result) {
                // After an out-of-space stop, later results are ignored so MSG_FINISHALL is posted
                // only once.
                if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
                    return;
                }
                // Only the out-of-space result is settled here; every other outcome is settled by
                // the md5 event in getFile.
                if (result == SDownloadTask.ERROR_ENOSPC) {
                    finishDown(localPath, result); // nothing was asked of the data port, so the camera sends no md5 event
                }
            }

            @Override
            public void onErrorDownload() {

            }

            @Override
            public void onProgress(int taskId, int progress, long downSize, long allSize, boolean isFinish) {
                Bundle b = new Bundle();
                b.putInt(FINISHCOUNT, mCurrentPosition);
                b.putInt(TASKCOUNT, mTaskList.size());
                b.putInt(PROGRESS, progress);
                Message message = mHandler.obtainMessage();
                message.what = MSG_PROGRESS;
                message.setData(b);
                message.sendToTarget();
            }

            @Override
            public void onStartDownload() {
                // Advances the position on the success path, where getFile does not advance it.
                mCurrentPosition++;
            }
        });
    }

    /**
     * A code of 0 counts as a success, and any code above 0, including the literal 1 from the md5
     * check, counts as an error.
     */
    private void finishDown(String localPath, int errorCode) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_FINISH;
        message.obj = localPath;
        message.sendToTarget();

        if (errorCode == 0) {
            mSuccCount++;
        }
        if (errorCode > 0) {
            mErrorCount++;
        }
        // With three files, the third file's start moves mCurrentPosition to 3 and its finish
        // posts MSG_FINISHALL. ERROR_ENOSPC ends the run at once.
        if (mCurrentPosition == mTaskList.size() || errorCode == SDownloadTask.ERROR_ENOSPC) {
            this.mErrorCode = errorCode;
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_FINISHALL;
            msg.sendToTarget();
        }
    }


    private boolean repeatGet(final String url, final String localPath) {
        // Allows three retries after the first attempt: counts 0, 1 and 2 each schedule a new
        // getFile, and the fourth failure sees 3 and returns false. Each retry repeats both camera
        // requests.
        if (mRepeatCount < 3) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFile(url, localPath);
                    mRepeatCount++;
                }
            }, delayTime);
            return true;
        }
        return false;
    }

    /**
     * These values differ from SDownloadManager's constants (progress is 4 here), so the messages
     * are only meaningful to this class's handler.
     */
    private static final int MSG_START_GET = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_FINISHALL = 3;
    public static final int MSG_PROGRESS = 4;

    public static final String FINISHCOUNT = "finishCount";
    public static final String TASKCOUNT = "taskCount";
    public static final String PROGRESS = "progress";

    private class DHandler extends WeakHandler<SDownloadManagerSJ8Pro> {
        public DHandler(SDownloadManagerSJ8Pro owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SDownloadManagerSJ8Pro manager = getOwner();
            if (manager == null) {
                return;
            }
            if (msg.what == MSG_PROGRESS) {
                Bundle bundle = msg.getData();
                int finishCount = bundle.getInt(FINISHCOUNT);
                int progress = bundle.getInt(PROGRESS);
                int allCount = bundle.getInt(TASKCOUNT);
                manager._updateListener(finishCount, allCount, progress, false, null, false);
            } else if (msg.what == MSG_FINISH) {
                // one file is done, schedule the next one
                mHandler.sendEmptyMessageDelayed(MSG_START_GET, delayTime);
                manager._updateListener(0, 0, 0, true, (String) msg.obj, false);

            } else if (msg.what == MSG_FINISHALL) {
                manager._updateListener(0, 0, 0, true, null, true);
            }
            // Checked separately from the chain above because MSG_START_GET matches none of its
            // branches. When MSG_FINISHALL follows an out-of-space finish, cancelAllTask removes
            // the start that the preceding MSG_FINISH queued.
            if (msg.what == MSG_START_GET) {
                mRepeatCount = 0;
                if (pauseGet || stopGet) {
                    return;
                }
                // Once the position reaches the list size nothing more is fetched, which ends the
                // sequence after the last file.
                if (mTaskList.size() > 0 && mTaskList.size() > mCurrentPosition) {
                    DownFileBean downFileBean = mTaskList.get(mCurrentPosition);
                    getFile(downFileBean.getUrl(), downFileBean.getLocalPath());
                }
            }
        }
    }


    public void reSet() {
        // cancelAllTask below clears the list and position again, and it also stops the receiver
        // and drops pending messages.
        mTaskList.clear();
        mCurrentPosition = 0;
        mSuccCount = 0;
        mErrorCount = 0;
        mErrorCode = 0;
        cancelAllTask();

    }

    public void cancelAllTask() {
        // Makes any MSG_START_GET that still arrives return without fetching.
        stopGet = true;
        startGet = false;
        mTaskList.clear();
        mCurrentPosition = 0;
        mDownloadTask.stopReceive();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setDownloadListener(SDownloadManager.OnSDownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    /**
     * Dispatches the same way as SDownloadManager._updateListener, and setDownloadListener must
     * likewise be called before messages arrive.
     */
    public void _updateListener(int finishCount, int allCount, int progress, boolean isFinish, String localPath, boolean isAllFinsh) {
        if (isFinish) {
            mDownloadListener.onSDownloadFinish(localPath);
        } else {
            mDownloadListener.onSDownload(finishCount, allCount, progress);
        }

        if (isAllFinsh) {
            if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
                cancelAllTask();
            }
            mDownloadListener.onAllDownloadFinish(mSuccCount, mErrorCount, mErrorCode);
        }
    }

    public void setDelayTimeFile(int delayTimeFile) {
        this.delayTimeFile = delayTimeFile;
    }
}
