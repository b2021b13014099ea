/*
 * Stand-in for uCrop 2.x's UCropView (com.yalantis.ucrop.view), which no registry serves: the
 * picture (GestureCropImageView) under the crop frame (OverlayView).
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class UCropView extends FrameLayout {
    private final GestureCropImageView mGestureCropImageView;
    private final OverlayView mViewOverlay;

    public UCropView(Context context, AttributeSet attrs) {
        // The attributes reach only FrameLayout, while uCrop's UCropView also reads its crop
        // styling from them for both child views.
        super(context, attrs);
        mGestureCropImageView = new GestureCropImageView(context);
        mViewOverlay = new OverlayView(context);
        addView(mGestureCropImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGestureCropImageView.mOverlayView = mViewOverlay;
        mViewOverlay.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                mGestureCropImageView.setCropRect(cropRect);
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public OverlayView getOverlayView() {
        return mViewOverlay;
    }
}
