/*
 * Connects a camera control screen to its layout. The constructor looks up some twenty required
 * views under one root, stores them in the activity's fields, and routes taps on five of them to
 * the activity's single onClick handler. The binder holds the activity and the five clickable
 * views; unbind clears every field it set, drops its own references and removes the five
 * listeners. The constructor must run on the UI thread after the layout exists, and unbind may run
 * only once.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class CamControlActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is what makes a second unbind call fail.
   */
  private CamControlActivity target;

  /**
   * The five view fields are kept only so unbind can remove the listeners it attached; nothing
   * else here reads them.
   */
  private View shutdownView;

  private View resolutionMenuView;

  private View shutterView;

  private View medialibView;

  private View closeRemoteSettingView;

  @UiThread
  public CamControlActivity_ViewBinding(CamControlActivity target) {
    // Searches the whole window from its decor view, so every id below must be present in the
    // content view the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CamControlActivity_ViewBinding(final CamControlActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent or the view is
    // not of the given type, so any layout change must keep these ids and types in step.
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
    // The view is found once as a plain View and then cast for the field, so the same object both
    // fills mIvShutdown and carries the listener.
    view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'", ImageView.class);
    shutdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same onClick and pass the tapped view, which is the only
        // thing telling the handler which control was hit.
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
    // These two are kept as plain View with no type check, so any view kind with these ids is
    // accepted.
    target.mControlArea = Utils.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
    target.mVRemoteCamSettingIco = Utils.findRequiredView(source, R.id.iv_remote_cam_setting, "field 'mVRemoteCamSettingIco'");
    target.cover = Utils.findRequiredViewAsType(source, R.id.ic_cover, "field 'cover'", ImageView.class);
    target.mTvRecordtimePoint = Utils.findRequiredViewAsType(source, R.id.tv_recordtime_point, "field 'mTvRecordtimePoint'", TextView.class);
    target.RedPointLayout = Utils.findRequiredViewAsType(source, R.id.red_point_layout, "field 'RedPointLayout'", RelativeLayout.class);
    // This view is bound for clicks only; the activity gets no field for it, and
    // closeRemoteSettingView is the only reference kept.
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
    CamControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means a repeated call throws above instead of nulling the fields again.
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
    target.cover = null;
    target.mTvRecordtimePoint = null;
    target.RedPointLayout = null;

    // Removing each listener breaks the link from the view to the anonymous listener, and through
    // it to the activity, so views that outlive the screen no longer keep the activity reachable.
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
