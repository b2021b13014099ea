/*
 * Stand-in for uCrop 2.x's OverlayViewChangeListener (com.yalantis.ucrop.callback), which no
 * registry serves: OverlayView reports its crop rectangle through it.
 */
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
