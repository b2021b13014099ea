/*
 * Connects ImageEditActivity's toolbar, tab strip, PhotoView cover and action RecyclerView fields
 * to the matching views in its layout, and releases them again. The constructor looks up each view
 * by id under a root view and stores it directly in the activity's fields. unbind nulls those
 * fields and may run only once for each binding.
 */
package com.solnevo.camera.ImageEditLib;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.solnevo.camera.R;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

import uk.co.senab.photoview.PhotoView;

public class ImageEditActivity_ViewBinding implements Unbinder {
    private ImageEditActivity activity;

    @UiThread
    public ImageEditActivity_ViewBinding(ImageEditActivity activity) {
        // Searches the whole window from its decor view, so the activity's content view must
        // already be set when this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImageEditActivity_ViewBinding(ImageEditActivity activity, View parent) {
        this.activity = activity;

        // A required lookup fails with an error naming the quoted field if no view with this id
        // exists under parent, or if the view is not of the given class.
        activity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mTab = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tab, "field 'mTab'", SimpleTabLinearLayout.class);
        activity.mPvCover = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.pv_cover, "field 'mPvCover'", PhotoView.class);
        activity.mRlvAction = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.rlv_action, "field 'mRlvAction'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ImageEditActivity activity = this.activity;
        // A second unbind call stops here instead of clearing the fields again.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mToolbar = null;
        activity.mTab = null;
        activity.mPvCover = null;
        activity.mRlvAction = null;

    }
}
