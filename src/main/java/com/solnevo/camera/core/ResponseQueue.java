/*
 * Pairs asynchronous responses with waiting listeners by integer key, with a timeout per request.
 * Each add bumps that key's counter and stores the listener under the hash of "key-counter", so
 * several requests on one key can wait side by side. response() takes the earliest listener still
 * waiting and cancels its timeout, then posts delivery; an expired timeout removes the listener
 * and calls timeOut, then onResponseError. Callbacks run on the given handler, or on the main
 * looper when none is given.
 */
package com.solnevo.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 响应管理
 */
public class ResponseQueue<T> {
    private int mTimeOut;
    /**
     * Waiting listeners, keyed by the hash of "key-counter".
     */
    private SparseArray<TimeOutResponseListener<T>> mCalls = new SparseArray<>();
    private SparseArray<Integer> mKeys = new SparseArray<>();
    private static final int MSG_RESPONSE = 1;
    private OnResponseCallback<T> mCallback;
    private boolean isRelease;
    private final Handler mHandler;

    public ResponseQueue(int timeout, Handler handler) {
        this.mTimeOut = timeout;
        mHandler = null == handler ? new Handler(Looper.getMainLooper()) : handler;
    }

    public ResponseQueue(int timeout) {
        this(timeout, null);
    }

    public interface OnResponseCallback<O> {
        void onResponseCallback(O response);
    }

    public void setCallback(OnResponseCallback<T> callback) {
        mCallback = callback;
    }

    public void release() {
        isRelease = true;
        mCalls.clear();
        mKeys.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void response(final int key, final T response) {
        // The lookup runs on the caller's thread, so the listener is already removed and its
        // timeout cancelled before delivery is posted.
        final TimeOutResponseListener listener = get(key);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    if (null == response) {
                        listener.onResponseError();
                    } else {
                        listener.onResponseSuccess(response);
                    }
                }
                // The general callback gets each non-null response, whether or not a listener was
                // waiting for it.
                if (null != mCallback && null != response) {
                    mCallback.onResponseCallback(response);
                }
            }
        });


    }

    public void post(Runnable runnable, int delayed) {
        if (isRelease) {
            return;
        }
        mHandler.postDelayed(runnable, delayed);
    }

    private void updateKeysCount(int key, boolean add) {
        Integer count = mKeys.get(key);
        if (null == count) {
            count = 0;
        }
        count = add ? (count + 1) : (count - 1);
        if (count < 0) {
            count = 0;
        }
        mKeys.put(key, count);
    }

    public void add(final int key, final TimeOutResponseListener<T> listener, int timeout) {
        if (isRelease) {
            return;
        }
        updateKeysCount(key, true);
        final Integer count = mKeys.get(key);
        final int code = (key + "-" + count).hashCode();
        mCalls.put(code, listener);
        Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    //timeout
                    mCalls.remove(code);
                    listener.timeOut();
                    listener.onResponseError();
                }
            }
        };
        listener.setTimeOutRunnable(timeOutRunnable);
        // A timeout of 0 falls back to the queue's default.
        mHandler.postDelayed(timeOutRunnable, timeout == 0 ? mTimeOut : timeout);
    }

    public void add(int key, TimeOutResponseListener<T> listener) {
        add(key, listener, 0);
    }

    private TimeOutResponseListener get(int key) {
        if (isRelease) {

            return null;
        }
        // Example: three adds on key 5 fill slots 5-1, 5-2 and 5-3 and leave the counter at 3; the
        // scan keeps the lowest slot still present, so 5-1 answers first and then 5-2, and slot
        // 5-3 is used once no lower one remains.
        int count = mKeys.get(key, 0);
        // 同一 key 的应答按请求的先后到来: 取最早仍在等的那个请求
        for (int i = count - 1; i > 0; i--) if (mCalls.indexOfKey((key + "-" + i).hashCode()) >= 0) count = i;
        int code = (key + "-" + count).hashCode();
        if (mCalls.indexOfKey(code) < 0) {
            return null;
        }
        TimeOutResponseListener<T> listener = mCalls.get(code);
        if (null != listener) {
            mCalls.remove(code);
            mHandler.removeCallbacks(listener.getTimeOutRunnable());
        }
        // A listener already marked timed out is dropped here, so response() delivers nothing to
        // it.
        if (null != listener && listener.isTimeOut()) {
            return null;
        }
        return listener;
    }

}
