/*
 * Camera event callbacks covering lost connection, mode and resolution changes, battery level,
 * recording time as text, and generic events given as an integer code with a Bundle.
 */
package com.solnevo.camera.core.callback;

import android.os.Bundle;

/**
 * 类描述: 摄像机事件相应接口定义
 */

public interface OnCameraListener {

    void onCameraLostConnection();

    void onCameraModeChange();

    void onCameraResolutionChange();

    void onCameraBatteryChange(int battery);

    void onCameraRecordTime(String timeStr);

    void onCameraEvent(int event, Bundle buddle);
}
