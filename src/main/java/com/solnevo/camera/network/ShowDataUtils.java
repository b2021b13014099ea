/*
 * Lazily created singleton that holds one OnShowMapDataListener. setListener replaces any earlier
 * listener, and the public field lets callers read it directly.
 */
package com.solnevo.camera.network;

public class ShowDataUtils {

    private static ShowDataUtils instance;


    public static ShowDataUtils getInstance() {
        if (instance == null) {
            instance = new ShowDataUtils();
        }
        return instance;
    }

    private ShowDataUtils() {
    }


    public OnShowMapDataListener listener;

    public void setListener(OnShowMapDataListener listener) {
        this.listener = listener;
    }

}
