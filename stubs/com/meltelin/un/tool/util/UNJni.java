/*
 * Stand-in for the Allwinner camera SDK's native bridge (com.meltelin.un.tool.util.UNJni), whose
 * native library is not available: the static calls that allwinner/* makes. It has no transport
 * yet, so a device search fails (returns -1) and nothing calls back.
 */
package com.meltelin.un.tool.util;

import com.meltelin.un.tool.video.UNVideoViewHelper;

public class UNJni {
    private static UNServiceCallbackListener sListener;

    public static void jni_initNetClient() {
    }

    public static void jni_deInitNetClient() {
    }

    public static void setServiceCallbackListener(UNServiceCallbackListener listener) {
        sListener = listener;
    }

    public static int jni_searchDevice() {
        return -1;
    }

    public static int jni_connectDevice(String uid, String password) {
        return -1;
    }

    public static void jni_disConnectDevice(int sid) {
    }

    public static int jni_awSendIOCtrl(int sid, int type, byte[] data, int size) {
        return -1;
    }

    public static void jni_startIpcamStream(UNVideoViewHelper helper, int sid) {
    }

    public static void jni_stopIpcamStream(int sid) {
    }

    public interface UNServiceCallbackListener {
        void callbackMsgRtn(int sid, byte[] uid, int type, byte[] data, int len);
    }
}
