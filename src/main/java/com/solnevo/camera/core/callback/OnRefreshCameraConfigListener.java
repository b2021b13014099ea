/*
 * Callback with two no-argument notifications: configuration refreshed and device recording.
 */
package com.solnevo.camera.core.callback;

/**
 * 类描述: 摄像机参数刷新回调接口
 */
public interface OnRefreshCameraConfigListener {
    void onRefreshCameraConfig();

    void onDeviceRecording();
}
