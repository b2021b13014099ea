/*
 * Stand-in for the vendor P2P SDK's video view pool: one plug-in window (pgSysWnd) per name.
 */
package com.briletor.android.livemulti;

import android.view.SurfaceView;

import com.briletor.plugin.android.pgSysJNI;
import com.briletor.plugin.android.pgSysWnd;

import java.util.HashMap;
import java.util.Map;

public class pgLibLiveMultiView {

    private static final Map<String, SurfaceView> views = new HashMap<>();

    public static SurfaceView Get(String name) {
        SurfaceView view = views.get(name);
        if (view == null && pgSysJNI.SysGetContext(0) != null) {
            view = new pgSysWnd(pgSysJNI.SysGetContext(0));
            views.put(name, view);
        }
        return view;
    }

    public static void Release(SurfaceView view) {
        views.values().remove(view);
    }
}
