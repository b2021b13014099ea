/*
 * Runs two timers on a main-looper Handler: a countdown reported through CountDownCallback and a
 * count-up reported through CountCallback. startCountdown posts a start notice at once and the
 * first tick after 1.5 s; each tick reports the remaining count, decrements it and re-posts itself
 * one second later. At zero the count resets, the stop callback fires, an optional camera event
 * goes out through CameraHandler, and looping mode restarts after 1.4 s.
 */
package com.solnevo.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CountTimerWrapper {

	private CountDownCallback mCallback;
	private CountCallback mCountCallback;
	private CameraHandler mCameraHandler;
	private boolean loop;
	private int maxCount;
	private int count;
	private static final int MSG = 1;
	private static final int MSG_COUNT = 4;
	private static final int CALL_START = 2;
	private static final int CALL_STOP = 3;
	/**
	 * -1 means no camera event after the countdown; only values of 0 or more are sent.
	 */
	private int mPostEvent = -1;
	private int mainCount;

	public CountTimerWrapper(CameraHandler handler) {
		this.mCameraHandler = handler;
	}

	final private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG) {
				// Example with maxCount 3: ticks at 1.5, 2.5 and 3.5 s report 3, 2 and 1, and the
				// tick at 4.5 s sees 0 and finishes; with maxCount 0 the first tick finishes at
				// once.
				if (count <= 0) {
					count = maxCount;
					if (null != mCallback) {
						mCallback.onStopCountdown();
					}

					if (null != mCameraHandler && mPostEvent >= 0) {
						mCameraHandler.sendCamEvent(mPostEvent);
					}

					if (loop) {
						mHandler.removeMessages(MSG);
						mHandler.removeMessages(CALL_START);
						mHandler.sendEmptyMessageDelayed(CALL_START, 1400);
						mHandler.sendEmptyMessageDelayed(MSG, 1400);
					}
					return;
				}
				if (null != mCallback) {
					mCallback.onCountDown(count);
				}
				count--;
				sendEmptyMessageDelayed(MSG, 1000);
			} else if (msg.what == CALL_START) {
				if (null != mCallback) {
					// Reports maxCount alongside the start notice, 1.5 s before the first tick
					// reports it again.
					mCallback.onCountDown(maxCount);
					mCallback.onStartCountdwon();
				}
			} else if (msg.what == CALL_STOP) {
				if (null != mCallback) {
					mCallback.onStopCountdown();
				}
			} else if (msg.what == MSG_COUNT) {
				if (null != mCountCallback) {
					mCountCallback.countTimer(mainCount++);
					// The count-up continues only while a CountCallback is set; with none, the
					// tick is not re-posted and the loop ends.
					mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
				}
			}
		}
	};

	public void setCountdownCallback(CountDownCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void setCountCallback(CountCallback mCountCallback){
		this.mCountCallback = mCountCallback;
	}

	public void startCountdown(int maxCount, boolean loop) {
		startCountdown(maxCount, loop, -1);
	}

	public void startCountdown(int maxCount, boolean loop, int postCameraEvent) {
		this.loop = loop;
		this.maxCount = maxCount;
		count = this.maxCount;
		mPostEvent = postCameraEvent;
		mHandler.sendEmptyMessage(CALL_START);
		mHandler.removeMessages(MSG);
		mHandler.sendEmptyMessageDelayed(MSG, 1500);
	}

	public void startCount() {
        startCount(0);
	}

	public void startCount(int mainCount) {
	    this.mainCount = mainCount;
		mHandler.removeMessages(MSG_COUNT);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT, 0);
	}

	public void stopCount() {
		mHandler.removeMessages(MSG_COUNT);
	}

	public void stopCountdown() {
		mHandler.removeMessages(MSG);
		mHandler.removeMessages(CALL_START);
		mHandler.sendEmptyMessage(CALL_STOP);
	}

	public void release() {
		mCallback = null;
		mCountCallback = null;
		mHandler.removeMessages(MSG);
		mHandler.removeMessages(MSG_COUNT);
		mHandler.removeMessages(CALL_START);
		mHandler.removeMessages(CALL_STOP);
	}
}
