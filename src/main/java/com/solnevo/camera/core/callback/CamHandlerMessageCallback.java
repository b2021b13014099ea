/*
 * Callback that receives an Android Message together with the SJCamera it concerns.
 */
package com.solnevo.camera.core.callback;

import android.os.Message;

import com.solnevo.camera.core.SJCamera;

public interface CamHandlerMessageCallback {
    void camHandlerMessage(SJCamera cam, Message msg);
}
