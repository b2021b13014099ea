/*
 * Routes every error to onResponseSuccess(null), so subclasses must treat a null result as
 * failure.
 */
package com.solnevo.camera.core.callback;

/**
 * 请求失败时以null回调成功
 */
public abstract class SJCamResponseListener2<T> implements SJCamResponseListener<T> {

    @Override
    public void onResponseError() {
        onResponseSuccess(null);
    }
}
