/*
 * Links AllwCamControlActivity's camera screen views to its fields: the toolbar, player frame,
 * loading bar, preview area, resolution label, mode tabs, record-time and countdown labels, and
 * the red-point layout. The resolution menu icon, the shutter and the media-library icon also get
 * click listeners that all call the activity's single onClick method with the tapped view. The
 * constructor keeps those three clickable views in its own fields. unbind, which may run only
 * once, nulls every activity field and then detaches the listeners from the saved views.
 */
package com.solnevo.camera.allwinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.RatioFrameLayout;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

public class AllwCamControlActivity_ViewBinding implements Unbinder {
    private AllwCamControlActivity activity;

    /**
     * The three View fields exist only so that unbind can reach the views whose listeners it must
     * remove.
     */
    private View resolutionMenuView;

    private View shutterView;

    private View medialibView;

    @UiThread
    public AllwCamControlActivity_ViewBinding(AllwCamControlActivity activity) {
        // The decor view covers the whole window, so any id set in the activity's content can be
        // found once the layout is in place.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AllwCamControlActivity_ViewBinding(final AllwCamControlActivity activity, View parent) {
        this.activity = activity;

        activity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mPlayerView = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.ss_video, "field 'mPlayerView'", RatioFrameLayout.class);
        activity.mLoading = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
        activity.mPreviewArea = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.ll_preview_area, "field 'mPreviewArea'", LinearLayout.class);
        // The field mTvResulotion is bound to the tv_size id. Renaming either the field or the id
        // in the layout must keep this pairing.
        activity.mTvResulotion = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tv_size, "field 'mTvResulotion'", TextView.class);

        // Each clickable view is looked up once as a View and then cast to its field type. The
        // description names both the field and onClick so that a missing view reports both uses.
        View resolutionMenuViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
        activity.mIvResulotionMenu = butterknife.internal.Utils.castView(resolutionMenuViewTemp, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'", ImageView.class);
        this.resolutionMenuView = resolutionMenuViewTemp;
        // All three listeners call the same activity.onClick, so the passed view is the only thing
        // that tells the taps apart.
        resolutionMenuViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        View shutterViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_take, "field 'mShutter' and method 'onClick'");
        // The shutter must be a CamShutterWidget in the layout, otherwise the cast fails and
        // binding stops at this point.
        activity.mShutter = butterknife.internal.Utils.castView(shutterViewTemp, R.id.iv_take, "field 'mShutter'", CamShutterWidget.class);
        this.shutterView = shutterViewTemp;
        shutterViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        View medialibViewTemp = butterknife.internal.Utils.findRequiredView(parent, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
        activity.mIvMedialib = butterknife.internal.Utils.castView(medialibViewTemp, R.id.iv_medialib, "field 'mIvMedialib'", ImageView.class);
        this.medialibView = medialibViewTemp;
        medialibViewTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        activity.mCamModeTab = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.jftab, "field 'mCamModeTab'", SimpleTabLinearLayout.class);
        activity.mTvRecordtime = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tv_recordtime, "field 'mTvRecordtime'", TextView.class);
        // Looked up without a class argument, so no type check is made for mControlArea at binding
        // time.
        activity.mControlArea = butterknife.internal.Utils.findRequiredView(parent, R.id.rl_control, "field 'mControlArea'");
        activity.mIvTabRecorde = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.iv_tab_recorde, "field 'mIvTabRecorde'", ImageView.class);
        activity.mIvTabCapture = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.iv_tab_capture, "field 'mIvTabCapture'", ImageView.class);
        activity.mTvCountDown = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tv_countdown, "field 'mTvCountDown'", TextView.class);
        activity.mTvRecordtimePoint = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.tv_recordtime_point, "field 'mTvRecordtimePoint'", TextView.class);
        activity.RedPointLayout = butterknife.internal.Utils.findRequiredViewAsType(parent, R.id.red_point_layout, "field 'RedPointLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AllwCamControlActivity activity = this.activity;
        // After one unbind the back-reference is null, so a second call throws instead of touching
        // views that were already released.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The back-reference is cleared before the fields, so the binding counts as spent even if
        // a later step throws.
        this.activity = null;

        activity.mToolbar = null;
        activity.mPlayerView = null;
        activity.mLoading = null;
        activity.mPreviewArea = null;
        activity.mTvResulotion = null;
        activity.mIvResulotionMenu = null;
        activity.mShutter = null;
        activity.mIvMedialib = null;
        activity.mCamModeTab = null;
        activity.mTvRecordtime = null;
        activity.mControlArea = null;
        activity.mIvTabRecorde = null;
        activity.mIvTabCapture = null;
        activity.mTvCountDown = null;
        activity.mTvRecordtimePoint = null;
        activity.RedPointLayout = null;

        // Removing each listener breaks the view's reference to the captured activity. The saved
        // field is then dropped as well.
        resolutionMenuView.setOnClickListener(null);
        resolutionMenuView = null;
        shutterView.setOnClickListener(null);
        shutterView = null;
        medialibView.setOnClickListener(null);
        medialibView = null;
    }
}
