/*
 * Result callbacks for a camera connection: success carries a CameraInfoModel, and the error
 * method takes no arguments.
 */
package com.solnevo.camera.core.callback;

import com.solnevo.camera.core.CameraInfoModel;

/**
 * 类描述: 摄像机连接相应接口定义
 */
public interface OnConnectionCameraListener {
    void onConnectionToCameraSuccess(CameraInfoModel model);

    void onCannectionToCameraError();
}
