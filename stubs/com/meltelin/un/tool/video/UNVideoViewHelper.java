/*
 * Stand-in for the Allwinner camera SDK's UNVideoViewHelper (com.meltelin.un.tool.video), whose
 * native decoder is not available: it holds the preview container and the listener, and tells the
 * listener on the main thread when UNJni reports the camera's stream started (shown) or stopped
 * (ended); it draws no video.
 */
package com.meltelin.un.tool.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class UNVideoViewHelper {
    private final ViewGroup mContainer;
    private UNVideoViewListener mListener;
    private boolean mDropFrame;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UNVideoViewHelper(Context context, ViewGroup container) {
        mContainer = container;
    }

    public void setVideoViewListener(UNVideoViewListener listener) {
        mListener = listener;
    }

    public void dropFrame(boolean drop) {
        mDropFrame = drop;
    }

    /** Called by UNJni when the camera's stream starts or stops. */
    public void onStream(boolean showing) {
        mHandler.post(() -> {
            if (mListener == null) return;
            if (showing) mListener.videoViewShow();
            else mListener.videoViewEnd();
        });
    }

    public interface UNVideoViewListener {
        void videoViewEnd();

        void videoViewShow();

        void videoViewShowing();

        void videoViewShotCutEnd();
    }
}
