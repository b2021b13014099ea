package com.solnevo.camera.core.callback;

/**
 * 类描述: 接口请求反馈类回调
 */
public interface SJCamResponseListener<T> {
    /**
     * 请求成功
     *
     * @param data
     */
    void onResponseSuccess(T data);

    /**
     * 请求失败
     */
    void onResponseError();
}
