/*
 * Queues file downloads as UNDLRunnable tasks on a single-thread executor, so at most one runs at
 * a time, and relays their status reports to a listener. Each runnable calls downloadRtn, which
 * posts a Message to a Handler; the message code chooses a callback. The callbacks update
 * currentDLRunnable and remove finished tasks from the shared synchronized list runnables.
 * onStopDownload saves the running task, shuts the executor down and sets inOnStopDownload;
 * onResumeDownload then puts the saved task first and resubmits every queued task to a new
 * executor.
 */
package com.meltelin.un.tool.download;

import android.os.Handler;
import android.os.Message;

import com.meltelin.un.tool.util.UNLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UNDLTool implements UNDLRunnableListener {

	//使用log工具类
	private static String TAG = "UNDLTool";

	private static UNDLTool instance;

	private UNDLToolCallbackListener callbackListener;

	/**
	 * Built with the no-arg constructor, so it delivers on the looper of the thread that first
	 * creates this object. Codes map 104 to progress, 103 to start, 101 to cancel, 100 to success
	 * and 102 to fail; any other code is ignored.
	 */
	private Handler dlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UNDLRunnable runnable = (UNDLRunnable) msg.obj;
			switch (msg.what) {
				case 104:
					callbackDLProgress(runnable);
					break;
				case 103:
					callbackDLStart(runnable);
					break;
				case 101:
					callbackDLCancel(runnable);
					break;
				case 100:
					callbackDLSuccess(runnable);
					break;
				case 102:
					callbackDLFail(runnable);
					break;
			}

		}
	};

	//下载的文件队列
	private List<UNDLRunnable> runnables = Collections.synchronizedList(new LinkedList<>());

	//当前正在下载的文件
	private UNDLRunnable currentDLRunnable;

	//保正只有一条下载线程在工作的线程池
	private ExecutorService dlExecutorService = Executors.newSingleThreadExecutor();

	/**
	 * Only onStopDownload sets this and downloadFile clears it, so onResumeDownload does nothing
	 * unless a stop came first and no download was added since.
	 */
	private boolean inOnStopDownload = false;
	//onstop保存的线程
	private UNDLRunnable onstopSavedRunnable;

	public static UNDLTool getInstance() {
		if (instance == null) {
			instance = new UNDLTool();
		}
		return instance;
	}

	public boolean isDebug()
	{
		return UNDLLog.isDebug;
	}

	public void setDebug(boolean isDebug)
	{
		UNDLLog.isDebug = isDebug;
	}

	public UNDLToolCallbackListener getCallbackListener() {
		return callbackListener;
	}

	/**
	 * 设置回调接口
	 *
	 * @param callbackListener
	 */
	public void setCallbackListener(UNDLToolCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	/**
	 * 添加一个下载的文件，同名文件已在队列中时不再添加
	 *
	 * @param dlFile
	 */
	public void downloadFile(UNDLFile dlFile) {
		UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = " + dlFile.getName());
		// Adding a file cancels any pending resume, so a later onResumeDownload will not resubmit
		// the queue.
		inOnStopDownload = false;
		// A null executor means exitDownload ran, so queued tasks will never run. They are dropped
		// before the duplicate check so they cannot block files with the same name.
		if (dlExecutorService == null) {//下载已停止，队列中的文件不会再下载
			runnables.clear();
		}
		boolean check = this.checkExistDownloadFile(dlFile);
		if (!check) {
			UNDLRunnable runnable = new UNDLRunnable(dlFile, this);
			// Adding and submitting under the list lock keeps list order the same as executor
			// order.
			synchronized (runnables) {
				runnables.add(runnable);
				if (dlExecutorService == null) {
					dlExecutorService = Executors.newSingleThreadExecutor();
				}
				dlExecutorService.submit(runnable);
			}
		} else {
			UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = " + dlFile.getName() + " EXIST!");
		}

	}

	/**
	 * 停止下载
	 */
	public void exitDownload() {
		UNDLLog.debug_print(0, TAG, "exitDownload()");
		// currentDLRunnable is set only by the start callback, so a task still waiting in the
		// queue is not cancelled here.
		if (currentDLRunnable != null) {
			currentDLRunnable.cancelDownload();
		}
		if (dlExecutorService != null) {
			// The executor stops taking queued tasks, but runnables keeps them so onResumeDownload
			// can resubmit them.
			dlExecutorService.shutdownNow();
			dlExecutorService = null;
		}
	}

	/**
	 * 清除取消下载标志
	 */
	public void DownLoad() {
		UNDLLog.debug_print(0, TAG, "setIsCancleDownLoad()");
		UNDLRunnable.isCancelDownload = false;
	}

	/**
	 * 清空线程链表
	 */
	public void cleanRunnables() {
		UNLog.debug_print(0, TAG, "cleanRunnables()");
		runnables.clear();
	}

	/**
	 * onStop时调用
	 */
	public void onStopDownload() {
		UNDLLog.debug_print(0, TAG, "onStopDownload()");
		// The copy is taken before exitDownload. If a cancel report later removes the running task
		// from runnables, this copy is what lets onResumeDownload restart it.
		if (currentDLRunnable != null) {
			onstopSavedRunnable = currentDLRunnable;
		}
		exitDownload();
		inOnStopDownload = true;
	}

	/**
	 * onResume时调用
	 */
	public void onResumeDownload() {
		UNDLLog.debug_print(0, TAG, "onResumeDownload()");
		if (!inOnStopDownload)
			return;
		if (onstopSavedRunnable != null) {
			// Index 0 puts the interrupted file ahead of the files still waiting.
			runnables.add(0, onstopSavedRunnable);
			onstopSavedRunnable = null;
		}
		// Tasks are submitted in list order. For example, saved A with queued B and C runs A, then
		// B, then C.
		int size = runnables.size();
		if (size > 0) {
			if (dlExecutorService == null) {
				dlExecutorService = Executors.newSingleThreadExecutor();
			}
			for (int i = 0; i < size; i++) {
				dlExecutorService.submit(runnables.get(i));
			}
		}
	}

	// 检查文件是否已存在
	private boolean checkExistDownloadFile(UNDLFile dlFile) {
		// Files are matched by name only, so two files with the same name count as duplicates.
		UNDLLog.debug_print(3, TAG, "checkExistDownLoadFile and runables.size =" + runnables.size());
		boolean result = false;
		int size = runnables.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				UNDLRunnable runnable = runnables.get(i);
				if (dlFile.getName().equals(runnable.getDlFile().getName())) {
					result = true;
					break;
				}
			}
		}
		return result;

	}

	private void callbackDLStart(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLStart() name = " + runnable.getDlFile().getName() + "");
		// Records the running task so that exitDownload and onStopDownload can reach it.
		currentDLRunnable = runnable;
		if (callbackListener != null)
			callbackListener.downloadStartRtn(runnable.getDlFile().getName());
	}

	private void callbackDLCancel(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLCancel() name = " + runnable.getDlFile().getName() + "");
		currentDLRunnable = null;

		synchronized (runnables) {
			runnables.remove(runnable);

			if (callbackListener != null) {
				callbackListener.downloadCancelRtn(runnable.getDlFile().getName());
			}
		}
	}

	private void callbackDLSuccess(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLSuccess() name = " + runnable.getDlFile().getName() + "");
		currentDLRunnable = null;

		synchronized (runnables) {
			// Removing under the lock means the size check below sees the queue without this file.
			runnables.remove(runnable);

			if (callbackListener != null) {
				// For example, queue [A] becomes empty after A is removed, so downloadallSuccess
				// fires, then downloadSuccessRtn for A.
				if (runnables.size() == 0){
					callbackListener.downloadallSuccess(runnable.getDlFile().getName());
				}
				callbackListener.downloadSuccessRtn(runnable.getDlFile().getName());
			}

		}
	}

	private void callbackDLFail(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLFail() name = " + runnable.getDlFile().getName() + "");
		currentDLRunnable = null;

		synchronized (runnables) {
			runnables.remove(runnable);

			if (callbackListener != null) {
				callbackListener.downloadFailRtn(runnable.getDlFile().getName());
			}
		}
	}

	private void callbackDLProgress(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLProgress() name = " + runnable.getDlFile().getName() + " " +
				"progress = " + runnable.getDlFile().getProgress());
		if (callbackListener != null) {
			callbackListener.downloadProgressRtn(runnable.getDlFile().getName(), runnable.getDlFile().getProgress());
		}
	}


	@Override
	public void downloadRtn(int what, UNDLRunnable runnable) {
		// Each report goes through the Handler, so callbacks and state changes run on its thread
		// in arrival order.
		Message msg = dlHandler.obtainMessage();
		msg.what = what;
		msg.obj = runnable;
		dlHandler.sendMessage(msg);
	}
}
