/*
 * An ImageView that keeps an optional PhotoViewAttacher in step with its content. When a drawable
 * or resource image is set, it calls update on the attacher so the zoom and layout state is
 * recomputed for the new image.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AttacherImageView extends ImageView {

    private PhotoViewAttacher mAttacher;


    public AttacherImageView(Context context) {
        super(context);
    }

    public AttacherImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be set after images are assigned; until then image changes skip the update.
     */
    public void setAttacher(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
