/*
 * Abstract response callback that also holds its timeout Runnable for callers to schedule or
 * cancel, plus a flag. timeOut() sets the flag, isTimeOut() reads it, and nothing shown ever
 * clears it.
 */
package com.solnevo.camera.core;

/**
 * 请求超时回调
 *
 * @param <T>
 */
public abstract class TimeOutResponseListener<T> {
    private boolean timeOut;

    public abstract void onResponseSuccess(T data);

    public abstract void onResponseError();

    private Runnable mTimeOutRunnable;

    /**
     * 保存设置超时Runnable
     *
     * @param timeOutRunnable
     */
    public void setTimeOutRunnable(Runnable timeOutRunnable) {
        mTimeOutRunnable = timeOutRunnable;
    }

    public Runnable getTimeOutRunnable(){
        return mTimeOutRunnable;
    }
    /**
     * 请求超时
     */
    public void timeOut() {
        this.timeOut = true;
    }

    /**
     * 判断是否已经超时
     *
     * @return
     */
    public boolean isTimeOut() {
        return timeOut;
    }

}
