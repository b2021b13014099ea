/*
 * Binds a camera control screen's layout to its activity. The constructor finds the toolbar,
 * player, loading bar, preview-disabled views, battery, shutter, mode tab and control views under
 * one root and assigns them to the activity's fields. It also hooks five views to the activity's
 * shared onClick through debouncing listeners. unbind must be called once, on teardown: it nulls
 * every assigned field and detaches those five listeners.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevo.camera.widget.CamBatteryWidget;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.SimpleTabLinearLayout;
import com.solnevo.camera.widget.player.SStreamPlayer;

public class CamControlSJ8ProActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private CamControlSJ8ProActivity target;

  /**
   * These five references exist only so unbind can clear the click listeners attached in the
   * constructor.
   */
  private View shutdownView;

  private View resolutionMenuView;

  private View shutterView;

  private View medialibView;

  private View closeRemoteSettingView;

  @UiThread
  public CamControlSJ8ProActivity_ViewBinding(CamControlSJ8ProActivity target) {
    // Roots the lookup at the decor view, so setContentView must have run first or the required
    // views are missing and construction throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CamControlSJ8ProActivity_ViewBinding(final CamControlSJ8ProActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws immediately with the quoted field description,
    // and fields already assigned stay set.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.ss_video, "field 'mPlayer'", SStreamPlayer.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
    target.mTvPreviewDisabledTip = Utils.findRequiredViewAsType(source, R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'", TextView.class);
    target.mIvPreviewDisabledLogo = Utils.findRequiredViewAsType(source, R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'", ImageView.class);
    target.mPreviewDisabledModeView = Utils.findRequiredViewAsType(source, R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'", FrameLayout.class);
    target.mPreviewArea = Utils.findRequiredViewAsType(source, R.id.ll_preview_area, "field 'mPreviewArea'", LinearLayout.class);
    target.mTvResulotion = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvResulotion'", TextView.class);
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", CamBatteryWidget.class);
    View view;
    // One lookup serves both the typed mIvShutdown field and the listener, so they always refer to
    // the same view.
    view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'", ImageView.class);
    shutdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through, since onClick is shared by five controls and only the
        // view distinguishes them.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
    target.mIvResulotionMenu = Utils.castView(view, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'", ImageView.class);
    resolutionMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
    target.mShutter = Utils.castView(view, R.id.iv_take, "field 'mShutter'", CamShutterWidget.class);
    shutterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
    target.mIvMedialib = Utils.castView(view, R.id.iv_medialib, "field 'mIvMedialib'", ImageView.class);
    medialibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCamModeTab = Utils.findRequiredViewAsType(source, R.id.jftab, "field 'mCamModeTab'", SimpleTabLinearLayout.class);
    target.mTvRecordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'mTvRecordtime'", TextView.class);
    // Stored as plain View without a cast, so the layout may use any view type for these ids.
    target.mControlArea = Utils.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
    target.mVRemoteCamSettingIco = Utils.findRequiredView(source, R.id.iv_remote_cam_setting, "field 'mVRemoteCamSettingIco'");
    // Bound only for clicks; the activity holds no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_close_remote_setting_ico, "method 'onClick'");
    closeRemoteSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CamControlSJ8ProActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so a second call fails at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mPlayer = null;
    target.mLoading = null;
    target.mTvPreviewDisabledTip = null;
    target.mIvPreviewDisabledLogo = null;
    target.mPreviewDisabledModeView = null;
    target.mPreviewArea = null;
    target.mTvResulotion = null;
    target.mIvBattery = null;
    target.mIvShutdown = null;
    target.mIvResulotionMenu = null;
    target.mShutter = null;
    target.mIvMedialib = null;
    target.mCamModeTab = null;
    target.mTvRecordtime = null;
    target.mControlArea = null;
    target.mVRemoteCamSettingIco = null;

    // Detaching each listener removes the path from the view through the listener to the activity,
    // so a view kept alive elsewhere cannot retain the activity.
    shutdownView.setOnClickListener(null);
    shutdownView = null;
    resolutionMenuView.setOnClickListener(null);
    resolutionMenuView = null;
    shutterView.setOnClickListener(null);
    shutterView = null;
    medialibView.setOnClickListener(null);
    medialibView = null;
    closeRemoteSettingView.setOnClickListener(null);
    closeRemoteSettingView = null;
  }
}
