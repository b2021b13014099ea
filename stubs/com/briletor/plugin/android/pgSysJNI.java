/*
 * Stand-in for the vendor plug-in's JNI bridge: the calls back into the native node have no
 * native side here, so they are dropped; SysGetContext gives the context pgLibJNINode keeps.
 */
package com.briletor.plugin.android;

import android.content.Context;

public class pgSysJNI {

    public static Context context;

    public static Context SysGetContext(int id) {
        return context;
    }

    public static void AudioInOnOpen(int id) {
    }

    public static void AudioInOnClose(int id) {
    }

    public static void AudioInOnRecord(int id, byte[] data, int len) {
    }

    public static void AudioOutOnOpen(int id) {
    }

    public static void AudioOutOnClose(int id) {
    }

    public static void AudioOutOnPlayed(int id) {
    }

    public static void VideoInOnOpen(int id) {
    }

    public static void VideoInOnClose(int id) {
    }

    public static void VideoInOnCapture(int extId, byte[] data, int len) {
    }

    public static void WndEventProc(int wndId, int msg, int arg1, int arg2) {
    }

    public static void WndBoardOnReport(int proc, int extId, int opt, int[] pnt, int n) {
    }
}
