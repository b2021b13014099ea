/*
 * Keeps one process-wide LibVLC instance, built on the first call from the application context and
 * handed back on every later call.
 */
package com.solnevo.camera.widget.player;

import android.content.Context;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;

public class LibVLCUtil {
    private static LibVLC libVLC;

    public synchronized static LibVLC getLibVLC(Context context, ArrayList<String> options) throws IllegalStateException {
        // Options only take effect on the first call; later calls return the cached instance and
        // ignore whatever list they pass.
        if (libVLC == null) {
            if (options == null)
                libVLC = new LibVLC(context.getApplicationContext());
            else {
                libVLC = new LibVLC(context.getApplicationContext(), options);
            }
        }
        return libVLC;
    }
}
