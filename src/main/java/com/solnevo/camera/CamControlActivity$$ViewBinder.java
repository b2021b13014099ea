/*
 * Binds CamControlActivity's views using ButterKnife. bind looks up each view in source by its id
 * with findRequiredView, casts it to the field's type with castView, and assigns it straight onto
 * target. The shutdown, resolution-menu, shutter and media-library views, plus the
 * close-remote-setting icon, also get a debouncing listener that forwards to target.onClick.
 * unbind nulls every field that bind assigned.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.widget.CamBatteryWidget;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.SimpleTabLinearLayout;
import com.solnevo.camera.widget.player.SStreamPlayer;

/**
 * Generic over subclasses of CamControlActivity; fields are written directly on target, so they
 * must be visible to this package rather than private.
 */
public class CamControlActivity$$ViewBinder<T extends CamControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch variable for each lookup, because clickable views need both the field
    // cast and the listener.
    View view;
    // The description string names the field and appears in ButterKnife's error when the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.ss_video, "field 'mPlayer'");
    target.mPlayer = (SStreamPlayer) finder.castView(view, R.id.ss_video, "field 'mPlayer'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mLoading'");
    target.mLoading = (ProgressBar) finder.castView(view, R.id.pb_loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'");
    target.mTvPreviewDisabledTip = (TextView) finder.castView(view, R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'");
    view = finder.findRequiredView(source, R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'");
    target.mIvPreviewDisabledLogo = (ImageView) finder.castView(view, R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'");
    view = finder.findRequiredView(source, R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'");
    target.mPreviewDisabledModeView = (FrameLayout) finder.castView(view, R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'");
    view = finder.findRequiredView(source, R.id.ll_preview_area, "field 'mPreviewArea'");
    target.mPreviewArea = (LinearLayout) finder.castView(view, R.id.ll_preview_area, "field 'mPreviewArea'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'mTvResulotion'");
    target.mTvResulotion = (TextView) finder.castView(view, R.id.tv_size, "field 'mTvResulotion'");
    view = finder.findRequiredView(source, R.id.iv_battery, "field 'mIvBattery'");
    target.mIvBattery = (CamBatteryWidget) finder.castView(view, R.id.iv_battery, "field 'mIvBattery'");
    // The description names both the field and the method because this one view gets a field and a
    // click listener.
    view = finder.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = (ImageView) finder.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'");
    // DebouncingOnClickListener drops clicks that arrive right after one it already handled, so a
    // quick double tap reaches target.onClick once. All five listeners call the same onClick,
    // which has to tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
    target.mIvResulotionMenu = (ImageView) finder.castView(view, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
    target.mShutter = (CamShutterWidget) finder.castView(view, R.id.iv_take, "field 'mShutter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
    target.mIvMedialib = (ImageView) finder.castView(view, R.id.iv_medialib, "field 'mIvMedialib'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jftab, "field 'mCamModeTab'");
    target.mCamModeTab = (SimpleTabLinearLayout) finder.castView(view, R.id.jftab, "field 'mCamModeTab'");
    view = finder.findRequiredView(source, R.id.tv_recordtime, "field 'mTvRecordtime'");
    target.mTvRecordtime = (TextView) finder.castView(view, R.id.tv_recordtime, "field 'mTvRecordtime'");
    // These two fields are typed View, so no castView step is needed before assigning.
    target.mControlArea = (View) finder.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
    target.mVRemoteCamSettingIco = (View) finder.findRequiredView(source, R.id.iv_remote_cam_setting, "field 'mVRemoteCamSettingIco'");
    view = finder.findRequiredView(source, R.id.ic_cover, "field 'cover'");
    target.cover = (ImageView) finder.castView(view, R.id.ic_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.tv_recordtime_point, "field 'mTvRecordtimePoint'");
    target.mTvRecordtimePoint = (TextView) finder.castView(view, R.id.tv_recordtime_point, "field 'mTvRecordtimePoint'");
    view = finder.findRequiredView(source, R.id.red_point_layout, "field 'RedPointLayout'");
    target.RedPointLayout = (RelativeLayout) finder.castView(view, R.id.red_point_layout, "field 'RedPointLayout'");
    // Bound for clicks only, with no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_close_remote_setting_ico, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared so the activity stops holding the views; the listeners set
   * in bind are left on the views.
   */
  @Override
  public void unbind(T target) {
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
  }
}
