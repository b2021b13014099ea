/*
 * Stand-in for the Allwinner camera SDK's UNVideoViewHelper (com.meltelin.un.tool.video), whose
 * native decoder is not available: it holds the preview container and the listener; it draws no
 * video.
 */
package com.meltelin.un.tool.video;

import android.content.Context;
import android.view.ViewGroup;

public class UNVideoViewHelper {
    private final ViewGroup mContainer;
    private UNVideoViewListener mListener;
    private boolean mDropFrame;

    public UNVideoViewHelper(Context context, ViewGroup container) {
        mContainer = container;
    }

    public void setVideoViewListener(UNVideoViewListener listener) {
        mListener = listener;
    }

    public void dropFrame(boolean drop) {
        mDropFrame = drop;
    }

    public interface UNVideoViewListener {
        void videoViewEnd();

        void videoViewShow();

        void videoViewShowing();

        void videoViewShotCutEnd();
    }
}
