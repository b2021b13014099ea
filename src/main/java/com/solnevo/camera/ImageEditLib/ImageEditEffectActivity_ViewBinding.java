/*
 * Binds ImageEditEffectActivity's toolbar, GPUImageView cover, SeekBar and cancel and done icons
 * to their layout views, and forwards taps on the two icons to the activity's onViewClicked. The
 * constructor fills the activity's fields and keeps the clickable views in this object. unbind
 * first nulls the activity fields, then removes the listeners from those saved views, and throws
 * if it is called again.
 */
package com.solnevo.camera.ImageEditLib;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageEditEffectActivity_ViewBinding implements Unbinder {
    private ImageEditEffectActivity activity;

    private View cancelView;

    private View doneView;

    @UiThread
    public ImageEditEffectActivity_ViewBinding(ImageEditEffectActivity activity) {
        // Uses the window's decor view as the search root, so binding has to follow the point
        // where the layout is set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImageEditEffectActivity_ViewBinding(final ImageEditEffectActivity activity, View parent) {
        this.activity = activity;

        activity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The cover is required to be a GPUImageView, and a view of another class under iv_cover
        // makes the binding fail here.
        activity.mIvCover = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.iv_cover, "field 'mIvCover'", GPUImageView.class);
        activity.mSbSeekbar = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.sb_seekbar, "field 'mSbSeekbar'", SeekBar.class);

        // Finding the view untyped and casting it afterwards lets the same instance serve as both
        // the field and the click target.
        View cancelViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        activity.mIvCancel = butterknife.internal.Utils.castView(cancelViewTemp, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        this.cancelView = cancelViewTemp;
         // Clicks reach onViewClicked through a DebouncingOnClickListener, which drops rapid
         // repeat taps.
         cancelViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });

        View doneViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_done, "field 'mIvDone' and method 'onViewClicked'");
        activity.mIvDone = butterknife.internal.Utils.castView(doneViewTemp, R.id.iv_done, "field 'mIvDone'", ImageView.class);
        this.doneView = doneViewTemp;
        doneViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ImageEditEffectActivity activity = this.activity;
        if (activity == null) {
            // The guard makes a repeated unbind fail loudly. Without it, the listener calls below
            // would hit the views that were already nulled.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mToolbar = null;
        activity.mIvCover = null;
        activity.mSbSeekbar = null;
        activity.mIvCancel = null;
        activity.mIvDone = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
