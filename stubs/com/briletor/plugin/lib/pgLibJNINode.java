/*
 * Stand-in for the vendor P2P SDK's native node loader: it keeps the application context for the
 * plug-in layer (pgSysJNI.SysGetContext) instead of loading the native library.
 */
package com.briletor.plugin.lib;

import android.content.Context;

import com.briletor.plugin.android.pgSysJNI;

public class pgLibJNINode {

    public static boolean Initialize(Context context) {
        if (context == null) {
            return false;
        }
        pgSysJNI.context = context.getApplicationContext();
        return true;
    }

    public static void Clean() {
        pgSysJNI.context = null;
    }
}
