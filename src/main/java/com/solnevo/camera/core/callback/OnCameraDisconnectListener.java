/*
 * Callback with a single no-argument method for a camera disconnect.
 */
package com.solnevo.camera.core.callback;

/**
 * 断开摄像机连接的时候回调这个接口
 */

public interface OnCameraDisconnectListener {
    void onCameraDisconnectListener();
}
