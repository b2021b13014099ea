/*
 * Callback that receives a show flag together with a data string.
 */
package com.solnevo.camera.network;

public interface OnShowMapDataListener {
    void setShowData(boolean show, String data);
}
