/*
 * Binds the control activity's layout views to its fields and routes their taps to the activity's
 * onClick. bind looks up each view in source by resource id, casts it to the field's declared type
 * and assigns it. Four of the bound views, plus a close icon that has no field, get a debouncing
 * listener, so one switch on the view id in the activity handles all five taps. unbind nulls the
 * same seventeen fields that bind sets, so bind has to run before any of them is read.
 */
package com.solnevo.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CamControlSJ8ProActivity$$ViewBinder<T extends com.solnevo.camera.CamControlSJ8ProActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView raises an error when the id is missing from source, and the description
    // string names the field in that error; castView then converts the found View to the field's
    // type.
    target.mToolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mPlayer = finder.castView(finder.<View>findRequiredView(source, R.id.ss_video, "field 'mPlayer'"), R.id.ss_video, "field 'mPlayer'");
    target.mLoading = finder.castView(finder.<View>findRequiredView(source, R.id.pb_loading, "field 'mLoading'"), R.id.pb_loading, "field 'mLoading'");
    target.mTvPreviewDisabledTip = finder.castView(finder.<View>findRequiredView(source, R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'"), R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'");
    target.mIvPreviewDisabledLogo = finder.castView(finder.<View>findRequiredView(source, R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'"), R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'");
    target.mPreviewDisabledModeView = finder.castView(finder.<View>findRequiredView(source, R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'"), R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'");
    target.mPreviewArea = finder.castView(finder.<View>findRequiredView(source, R.id.ll_preview_area, "field 'mPreviewArea'"), R.id.ll_preview_area, "field 'mPreviewArea'");
    target.mTvResulotion = finder.castView(finder.<View>findRequiredView(source, R.id.tv_size, "field 'mTvResulotion'"), R.id.tv_size, "field 'mTvResulotion'");
    target.mIvBattery = finder.castView(finder.<View>findRequiredView(source, R.id.iv_battery, "field 'mIvBattery'"), R.id.iv_battery, "field 'mIvBattery'");
    // Reused for each view that needs both a field and a listener, so the instance cast into the
    // field is the same one that receives the listener.
    View view;
    view = finder.<View>findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = finder.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'");
    // The debouncing base class drops rapid repeat taps before they reach doClick, so a double tap
    // on the shutter or shutdown icon is not handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, and the activity's onClick picks its action from p0's id.
        target.onClick(p0);
      }
    });
    view = finder.<View>findRequiredView(source, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
    target.mIvResulotionMenu = finder.castView(view, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.<View>findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
    target.mShutter = finder.castView(view, R.id.iv_take, "field 'mShutter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.<View>findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
    target.mIvMedialib = finder.castView(view, R.id.iv_medialib, "field 'mIvMedialib'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCamModeTab = finder.castView(finder.<View>findRequiredView(source, R.id.jftab, "field 'mCamModeTab'"), R.id.jftab, "field 'mCamModeTab'");
    target.mTvRecordtime = finder.castView(finder.<View>findRequiredView(source, R.id.tv_recordtime, "field 'mTvRecordtime'"), R.id.tv_recordtime, "field 'mTvRecordtime'");
    // These two fields are declared as plain View, so the found view is assigned without a cast.
    target.mControlArea = finder.<View>findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
    target.mVRemoteCamSettingIco = finder.<View>findRequiredView(source, R.id.iv_remote_cam_setting, "field 'mVRemoteCamSettingIco'");
    // This close icon is only given a listener and is never stored, so unbind has nothing to clear
    // for it.
    view = finder.<View>findRequiredView(source, R.id.iv_close_remote_setting_ico, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned, so the activity stops holding the old view hierarchy;
    // the click listeners stay attached to the views themselves.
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
  }
}
