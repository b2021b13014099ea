/*
 * Stand-in for uCrop 2.x's GestureCropImageView (com.yalantis.ucrop.view), which no registry
 * serves: keeps whether rotating and scaling by gesture are allowed.
 */
package com.yalantis.ucrop.view;

import android.content.Context;

public class GestureCropImageView extends CropImageView {
    private boolean mIsRotateEnabled = true;
    private boolean mIsScaleEnabled = true;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }
}
