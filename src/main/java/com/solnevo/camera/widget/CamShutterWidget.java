/*
 * A shutter button whose selected state means capture has started and whose mode picks the photo
 * or record drawable; construction sets record mode.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnevo.camera.R;

public class CamShutterWidget extends ImageView {

    public static final int MODE_PHOTO = 1;
    public static final int MODE_RECORDE = 2;

    private int mMode;

    public CamShutterWidget(Context context) {
        this(context, null);
    }

    public CamShutterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        changeMode(MODE_RECORDE);
    }

    public void start() {
        status(true);
    }

    public void stop() {
        status(false);
    }

    /**
     * Reads the view's selected state, so any setSelected call elsewhere changes this result too.
     */
    public boolean isStart() {
        return isSelected();
    }

    public void status(boolean start) {
        setSelected(start);
    }

    public void changeMode(int mode) {
        mMode = mode;

        // Any mode other than MODE_PHOTO gets the record drawable.
        setImageResource(getMode() == MODE_PHOTO ? R.drawable.take_photo_style : R.drawable.record_style);
    }

    public int getMode() {
        return mMode;
    }
}
