/*
 * Binds ImageEditClipActivity's toolbar, UCropView cover, size label and cancel and done icons to
 * their layout views, and sends taps on both icons to the activity's onViewClicked. The
 * constructor stores each view found in an activity field. It also keeps its own reference to the
 * two clickable views so that unbind can detach their listeners later. unbind clears the activity
 * fields and then the listeners, and works only once.
 */
package com.solnevo.camera.ImageEditLib;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;
import com.yalantis.ucrop.view.UCropView;

public class ImageEditClipActivity_ViewBinding implements Unbinder {
    private ImageEditClipActivity activity;

    /**
     * Held only so that unbind can remove the click listener attached to this view.
     */
    private View cancelView;

    private View doneView;

    @UiThread
    public ImageEditClipActivity_ViewBinding(ImageEditClipActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImageEditClipActivity_ViewBinding(final ImageEditClipActivity activity, View parent) {
        this.activity = activity;

        activity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mUcvCover = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.ucv_cover, "field 'mUcvCover'", UCropView.class);
        activity.mTvSize = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tv_size, "field 'mTvSize'", TextView.class);

        // This view is both the mIvCancel field and a click target, so it is found once as a plain
        // View and then cast to ImageView. The description names both uses for any failure
        // message.
        View cancelViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        activity.mIvCancel = butterknife.internal.Utils.castView(cancelViewTemp, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        this.cancelView = cancelViewTemp;
        // The listener keeps the activity from the final parameter. Both icons share onViewClicked
        // and pass the tapped view as its argument.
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
        ImageEditClipActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mToolbar = null;
        activity.mUcvCover = null;
        activity.mTvSize = null;
        activity.mIvCancel = null;
        activity.mIvDone = null;

        // Detaching the listener removes the view's link to the captured activity. Nulling the
        // field alone would leave that link in place.
        cancelView.setOnClickListener(null);
        cancelView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
