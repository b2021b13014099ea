/*
 * Queues HTTP downloads on a single-thread executor so they run one after another, and turns each
 * task's callbacks into handler messages that reach OnSDownloadListener. Each SDownloadTask calls
 * onStartDownload, onProgress and onFinishDownload from the executor thread. These update the
 * shared counters and post MSG_PROGRESS, MSG_FINISH or MSG_FINISHALL to DHandler, which calls
 * _updateListener. The batch ends when the finishing task's 1-based start index equals mTaskCount,
 * or at once on ERROR_ENOSPC, which then cancels the remaining tasks. setDownloadListener must be
 * called before the first message is handled.
 */
package com.solnevo.camera.medialib.download;

import android.os.Bundle;
import android.os.Message;

import com.solnevo.camera.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SDownloadManager implements SDownloadTaskListener {
    private ExecutorService mExecutor;
    private List<SDownloadTask> mTasks;
    private List<Future<?>> mFutures;
    private int mErrorCount;
    private int mSuccCount;
    private int mTaskCount;
    /**
     * 1-based index of the task now running, advanced by onStartDownload. With one executor
     * thread, tasks start in the order they were submitted.
     */
    private int mCurrentTaskId;
    /**
     * Stays 0 until the batch ends, then holds the code of the task that ended it.
     */
    private int mErrorCode;
    private OnSDownloadListener mDownloadListener;
    private DHandler mHandler = new DHandler(this);

    public static final String PROGRESS = "progress";
    //正在下载的ID
    public static final String FINISHCOUNT = "finishCount";
    //下载的总数
    public static final String TASKCOUNT = "taskCount";

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_FINISHALL = 3;

    public void addTask(String url, String localPath) {

        if (mExecutor == null) {
            // One thread keeps the downloads sequential, and the start-index counting in
            // onStartDownload and onFinishDownload relies on that.
            mExecutor = Executors.newSingleThreadExecutor();
        }
        if (mTasks == null) {
            mTasks = new ArrayList<>();
        }
        if (mFutures == null) {
            mFutures = new ArrayList<>();
        }
        SDownloadTask task = new SDownloadTask(url, localPath, this);
        mTasks.add(task);
        Future<?> future = mExecutor.submit(task);
        mFutures.add(future);
        mTaskCount++;
    }


    public void reSet() {
        mTaskCount = 0;
        mCurrentTaskId = 0;
        mSuccCount = 0;
        mErrorCount = 0;
        mErrorCode = 0;
        // Runs before the lists are cleared because cancelAllTask walks them to cancel each task
        // and future.
        cancelAllTask();
        if (mTasks != null) {
            mTasks.clear();
        }
        if (mFutures != null) {
            mFutures.clear();
        }
    }

    public void cancelAllTask() {
        if (mTasks == null || mFutures == null)
            return;
        for (SDownloadTask task : mTasks) {

            // Sets the flag the task's read loop checks. future.cancel(true) below also keeps
            // queued tasks from starting and interrupts the running one.
            task.cancel();
        }
        for (Future<?> future : mFutures) {
            future.cancel(true);
        }
        // Drops progress and finish messages already posted, so the listener hears nothing more
        // from the cancelled batch.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgress(int taskId, int progress, long downSize, long allSize, boolean isFinish) {
        Bundle b = new Bundle();
        // Sends the running task's index, not a count of completed files: while the second of
        // three tasks runs, this is 2.
        b.putInt(FINISHCOUNT, mCurrentTaskId);
        b.putInt(TASKCOUNT, mTaskCount);
        b.putInt(PROGRESS, progress);
        Message message = mHandler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.setData(b);
        message.sendToTarget();
    }

    @Override
    public void onStartDownload() {
        mCurrentTaskId++;
    }

    @Override
    public void onFinishDownload(String localPath, int errorCode) {

        // Once an out-of-space finish has ended the batch, later finishes report nothing, so the
        // listener gets a single MSG_FINISHALL.
        if (this.mErrorCode == SDownloadTask.ERROR_ENOSPC) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = MSG_FINISH;
        message.obj = localPath;
        message.sendToTarget();


        // A code of 0 counts as a success and any code above 0 counts as an error.
        if (errorCode == 0) {
            mSuccCount++;
        }
        if (errorCode > 0) {
            mErrorCount++;
        }
        // With three tasks, the third task's onStartDownload makes mCurrentTaskId 3, so its finish
        // posts MSG_FINISHALL.
        if (mCurrentTaskId == mTaskCount || errorCode == SDownloadTask.ERROR_ENOSPC) {
            this.mErrorCode = errorCode;
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_FINISHALL;
            msg.sendToTarget();
        }
    }

    @Override
    public void onErrorDownload() {

    }

    public void setDownloadListener(OnSDownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public interface OnSDownloadListener {
        public void onSDownload(int finishCount, int allCount, int downProgress);

        public void onSDownloadFinish(String localPath);

        public void onAllDownloadFinish(int successCount, int errorCount, int errorCode);
    }

    /**
     * MSG_FINISHALL arrives with isFinish true and no path, so the listener gets
     * onSDownloadFinish(null) before onAllDownloadFinish.
     */
    public void _updateListener(int finishCount, int allCount, int progress, boolean isFinish, String localPath, boolean isAllFinsh) {
        if (isFinish) {
            mDownloadListener.onSDownloadFinish(localPath);
        } else {
            mDownloadListener.onSDownload(finishCount, allCount, progress);
        }

        if (isAllFinsh) {
            if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
                // Stops the tasks still queued behind the one that ran out of space.
                cancelAllTask();
            }
            mDownloadListener.onAllDownloadFinish(mSuccCount, mErrorCount, mErrorCode);
        }
    }

    private class DHandler extends WeakHandler<SDownloadManager> {

        public DHandler(SDownloadManager owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SDownloadManager manager = getOwner();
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

                manager._updateListener(0, 0, 0, true, (String) msg.obj, false);

            } else if (msg.what == MSG_FINISHALL) {
                manager._updateListener(0, 0, 0, true, null, true);
            }
        }
    }

}
