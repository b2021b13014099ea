/*
 * Receives each non-null camera reply that LYCameraProtocol sees complete.
 */
package com.solnevo.camera.ly;

public interface ResponseCallback {
    void onResponseCallback(LYCamResponse lyCamResponse);
}
