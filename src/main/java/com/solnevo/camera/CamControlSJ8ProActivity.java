/*
 * Runs the live control screen for the connected camera: it plays the preview stream, mirrors the
 * camera's mode, resolution, battery and recording state in the views, and sends the user's
 * shutter, mode, resolution and shutdown choices to the camera. onCreate binds the views, takes
 * the shared SJCamera from SJCamManager, registers itself as that camera's listener and starts
 * event listening, then syncCamera copies the camera's current state into the UI. After that,
 * camera callbacks, mostly onCameraEvent with numeric ids, start or stop the shutter, show the
 * timer and tips, and switch the controls on or off through allControlWidgetEnable. Preview
 * playback follows onResume and onPause, and onDestroy releases the manager's camera.
 */
package com.solnevo.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnCameraListener;
import com.solnevo.camera.medialib.medialist.MediaListActivity;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.CamBatteryWidget;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.SimpleTabLinearLayout;
import com.solnevo.camera.widget.player.SStreamPlayer;

import java.util.List;

/**
 * 摄像机控制界面
 * <ul>
 * <strong>function：</strong>
 * <li>1、接收摄像机返回的事件、数据。</li>
 * <li>2、接收用户的操作，作出相应的响应。</li>
 * </ul>
 */
public class CamControlSJ8ProActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, OnCameraListener, SimpleTabLinearLayout.TabSelectListener {

    /**
     * Fields without an access modifier are filled in by ButterKnife.bind in onCreate and nulled
     * by the binder's unbind, so they are null before binding.
     */
    Toolbar mToolbar;
    SStreamPlayer mPlayer;
    // 视频置顶的圆形进度
    ProgressBar mLoading;

    //禁用预览时（定时拍照和延迟拍摄）的提示信息
    TextView mTvPreviewDisabledTip;
    ImageView mIvPreviewDisabledLogo;
    /**
     * Container that showTimelapseTip shows or hides; only the logo inside it changes with the
     * camera mode.
     */
    FrameLayout mPreviewDisabledModeView;

    // 视频播放背景
    LinearLayout mPreviewArea;

    // 分辨率
    TextView mTvResulotion;

    // 电池
    CamBatteryWidget mIvBattery;

    // 关机
    ImageView mIvShutdown;

    ImageView mIvResulotionMenu;

    CamShutterWidget mShutter;

    ImageView mIvMedialib;

    SimpleTabLinearLayout mCamModeTab;

    TextView mTvRecordtime;

    //控制区域
    View mControlArea;

    /**
     * Shown on event 12 and hidden on event 13 or by a tap on the close icon.
     */
    View mVRemoteCamSettingIco;

    /**
     * Null until onCreate takes it from the manager, and null again after onDestroy; onResume and
     * onPause check it before use.
     */
    private SJCamera mCamera;
    /**
     * Captured in onPrepareOptionsMenu and null until the menu is first prepared, which is why
     * allControlWidgetEnable checks it.
     */
    private MenuItem mCamSettings;
    private boolean mFkSJ7Flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏沉浸
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_control_sj8pro);
        // 加载视图绑定
        ButterKnife.bind(this);

        // With no camera in the manager the activity closes right after binding; mCamera is never
        // set and no listener is registered.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mCamera = SJCamManager.getCamera();
        // The listener is set before event listening starts, so events raised once listening
        // begins already have this activity as their target.
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();

        initAll();
    }

    private void initAll() {

        // The toolbar's up arrow closes this activity rather than navigating to a parent screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbar.setOnMenuItemClickListener(this);
        mCamModeTab.setTabSelectListener(this);
        // Runs after both listeners are attached, so the UI starts from the camera's current
        // state, not the layout defaults.
        syncCamera();
    }

    /**
     * 同步摄像机数据，例如模式切换
     */
    private void syncCamera() {

        //同步时长
        if (mCamera.isRecording()) {
            mTvRecordtime.setVisibility(View.VISIBLE);
        } else {
            mTvRecordtime.setVisibility(View.GONE);
        }

        //同步模式
        selectCameraModel(mCamera.getCameraMode());


        //显示上次的分辨率
        mTvResulotion.setText(mCamera.getCurrentResolutionValue());

        //同步shutter模式，同时需要处理，有可能切换到其他页面后返回，可能正在录像
        int shutterModel;
        // Modes 1 and 3 use the recording shutter, and every other mode uses the photo shutter;
        // for example, mode 3 gives MODE_RECORDE and mode 5 gives MODE_PHOTO.
        switch (mCamera.getCameraMode()) {
            case 1:
            case 3:
                shutterModel = CamShutterWidget.MODE_RECORDE;
                break;
            default:
                shutterModel = CamShutterWidget.MODE_PHOTO;
        }
        mShutter.changeMode(shutterModel);
        // 同步是否正在录像
        mShutter.status(mCamera.isRecording());
        // The tip is shown only when the camera is recording in mode 3 or 4; mode 4 while idle
        // passes false, which returns at once if the tip is already gone.
        showTimelapseTip(((mCamera.getCameraMode() == 4 || mCamera.getCameraMode() == 3) && mCamera.isRecording()));

        //已设置为正在录像，就禁用控制界面
        if (mCamera.isRecording()) {
            // Posting defers the disable until the shutter view's queued work runs. The shutter is
            // turned back on right after, so a recording in progress can still be stopped while
            // the other controls stay dimmed.
            mShutter.post(new Runnable() {
                @Override
                public void run() {
                    allControlWidgetEnable(false);
                    setViewEnable(mShutter, true);
                }
            });
            mTvRecordtime.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据不同的模式选择tab
     *
     * @param cameraMode
     */
    private void selectCameraModel(int cameraMode) {
        int id;
        // Mode 0 selects the capture tab and mode 5 the timed-shoot tab; any other value, for
        // example 1, 3 or 4, selects the record tab.
        switch (cameraMode) {
            case 0:
                id = R.id.iv_cam_mode_capture;
                break;
            case 5:
                id = R.id.iv_cam_mode_capture_shoot;
                break;
            default: // 其他模式都选中录像
                id = R.id.iv_cam_mode_record;
        }

        mCamModeTab.setSelectTab(id, false);
    }

    /**
     * 显示或隐藏正在载入动画。
     *
     * @param show
     */
    private void showLoading(boolean show) {

        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置所有控制界面的控件禁用。
     *
     * @param enable
     */
    private void allControlWidgetEnable(boolean enable) {
        // Also disables settings entry from the toolbar menu when the item exists.
        if (mCamSettings != null) {
            mCamSettings.setEnabled(enable);  //设置非录像模式时才能打开设置
        }
        // Covers only the mode tab, resolution menu, media library and shutter; the shutdown icon
        // and the toolbar's up arrow stay usable.
        setViewEnable(mCamModeTab, enable);
        setViewEnable(mIvResulotionMenu, enable);
        setViewEnable(mIvMedialib, enable);
        setViewEnable(mShutter, enable);

    }

    /**
     * 修改所有控件的启用和禁用状态。
     *
     * @param view
     * @param alpha
     */
    private void setViewEnable(View view, boolean alpha) {
        // The alpha parameter is the enabled flag: true gives full opacity and enabled, false
        // gives 0.5 opacity and disabled; a null view is ignored.
        if (view == null) {
            return;
        }
        view.setAlpha(alpha ? 1.0f : 0.5f);
        view.setEnabled(alpha);
    }

    /**
     * 显示禁用预览模式时的视图。包括：定时拍摄和延时拍摄
     *
     * @param show
     */
    private void showTimelapseTip(boolean show) {
        // 已隐藏时不再重复隐藏
        if (mPreviewDisabledModeView.getVisibility() == View.GONE && !show)
            return;

        // Mode 5 gets the capture timelapse logo and every other mode gets the record logo, even
        // when the container is about to be hidden.
        switch (mCamera.getCameraMode()) {
            case 5:
                mIvPreviewDisabledLogo.setImageResource(R.mipmap.ic_capture_timelapse_logo);
                break;
            default:
                mIvPreviewDisabledLogo.setImageResource(R.mipmap.ic_record_timelapse_logo);
        }

        // When this branch is taken, the logo set above still applies.
        if (mCamera.getCameraMode() == 5 && mCamera.getCameraChip() == 2) {
            // 此情况下不改变提示视图的显示状态
        } else {
            mPreviewDisabledModeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    //弹出分辨率菜单
    private void showResulotionMenu() {
        List<SJCameraSettingItem.Items> resolution = mCamera.getResolution();
        // With no resolution list, no dialog is shown.
        if (resolution == null) {
            return;
        }
        // Labels keep the list order, so the dialog's which index is the same index that
        // changeResolution receives.
        String[] items = new String[resolution.size()];
        for (int i = 0; i < resolution.size(); i++) {
            items[i] = resolution.get(i).value;
        }
        // Preselects the current resolution; a checked index of -1 leaves no row checked.
        int i = mCamera.getCurrentResolutionIndex();
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, i, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The resolution label is not updated here; it changes when the camera
                        // calls onCameraResolutionChange.
                        mCamera.changeResolution(which, null);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 从菜单进入设置
     */
    private void onOpenCamSettingsClick() {
        startActivity(new Intent(this, CamSettingsActivity.class));
    }

    /**
     * Called by the binder's listeners for five view ids; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shutdown:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.camcore_shutdown)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The shutdown is sent only after the user confirms, and the
                                // screen closes with it; cancel just dismisses the dialog.
                                mCamera.shutdown();
                                finish();
                            }
                        }).show();
                break;

            case R.id.iv_resulotion_menu:
                showResulotionMenu();
                break;
            case R.id.iv_take:
                // The shutter is disabled too until a camera event re-enables controls. isStart is
                // the inverse of the shutter's state, so a running shutter sends false to stop.
                allControlWidgetEnable(false);
                boolean isStart = !mShutter.isStart();
                mCamera.shutter(isStart, null);
                break;
            case R.id.iv_medialib:
                startActivity(new Intent(this, MediaListActivity.class));
                break;
            case R.id.iv_close_remote_setting_ico:
                mVRemoteCamSettingIco.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //需要修改控制界面控件的高度，例如可以根据当前配置动态修改控件的大小
        ViewGroup.LayoutParams lp = mControlArea.getLayoutParams();
        // The control area's height comes from a per-orientation dimension resource.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = getResources().getDimensionPixelSize(R.dimen.control_area_portait_height);
        } else {
            lp.height = getResources().getDimensionPixelSize(R.dimen.control_area_landscape_height);
        }
        mControlArea.setLayoutParams(lp);


        //按配置修改视频区域间距
        int top = 0;
        // Landscape keeps top and bottom padding at 0 so the preview uses the full height;
        // portrait takes both values from resources, and the left and right padding are kept.
        int bottom = 0;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            top = getResources().getDimensionPixelSize(R.dimen.preview_area_top);
            bottom = getResources().getDimensionPixelSize(R.dimen.preview_area_bottom);
        }

        mPreviewArea.setPadding(mPreviewArea.getPaddingLeft(), top, mPreviewArea.getPaddingRight(), bottom);

        // 视频计时时间，根据屏幕方向重新定义布局位置，竖屏右上角，横屏居中
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mTvRecordtime.getLayoutParams();

        // Both the top and right margins of the record timer come from per-orientation resources.
        int top2 = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.recorde_time_top_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_top_margin);
        int rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_right_margin) :
                getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_right_margin);
        rlp.topMargin = top2;
        rlp.rightMargin = rightMargin;
        mTvRecordtime.setLayoutParams(rlp);

        // The one-argument addRule switches a rule on, and the call after it with 0 clears the
        // other rule, so portrait aligns the timer right and landscape centres it.
        rlp.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // 竖屏时控制区域必须显示
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mControlArea.getVisibility() == View.GONE) {
            // A landscape tap may have hidden the control area, so a rotation to portrait brings
            // it back.
            mControlArea.setVisibility(View.VISIBLE);
        }

        // The toolbar always takes the control area's visibility, so both appear or disappear
        // together.
        mToolbar.setVisibility(mControlArea.getVisibility());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every item, including the settings item after it opens the settings
        // screen.
        if (item.getItemId() == R.id.menu_cam_settings) {
            onOpenCamSettingsClick();
        }
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cam_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-captured each time the menu is prepared, so allControlWidgetEnable works on the
        // current item.
        mCamSettings = menu.findItem(R.id.menu_cam_settings);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCameraBatteryChange(int status) {
        // The status value is passed unchanged to the battery widget.
        mIvBattery.setBatteryLevel(status);
    }

    @Override
    public void onCameraModeChange() {

    }

    @Override
    public void onCameraResolutionChange() {
        // 更新分辨率显示
        refreshResulotionDefaultValue();
    }

    private void refreshResulotionDefaultValue() {
        String value = mCamera.getCurrentResolutionValue();
        // Concatenating with an empty string always hands setText a String, and a null value shows
        // as "null".
        mTvResulotion.setText("" + value);
    }

    @Override
    public void onCameraLostConnection() {
        // A lost connection shows a Wi-Fi hint and closes the screen.
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    @Override
    public void onCameraRecordTime(String time) {
        mTvRecordtime.setText(time);
    }

    @Override
    public void onCameraEvent(int eventId, Bundle args) {

        // 显示计时
        if (eventId == 1 || eventId == 5) {
            mTvRecordtime.setVisibility(View.VISIBLE);
        }

        // Events 1, 5 and 7 start the shutter and dim every control except the shutter, so the
        // capture can still be stopped. The timer is shown for 1 and 5 and the tip for 5 and 7;
        // for example, event 7 shows the tip but leaves the timer's visibility as it was.
        if (eventId == 1 || eventId == 5 || eventId == 7) {
            mShutter.start();
            allControlWidgetEnable(false);
            setViewEnable(mShutter, true);
            // 显示禁用预览时的提示
            if (eventId != 1) {
                showTimelapseTip(true);
            }
        } else if (eventId == 2) {

            // Event 2 hides the timer, resets it to 00:00:00, stops the shutter and re-enables the
            // controls.
            mTvRecordtime.setVisibility(View.GONE);
            mTvRecordtime.setText("00:00:00");
            mShutter.stop();
            allControlWidgetEnable(true);

        } else if (eventId == 4) {
            // Event 4 leaves the timer and the tip as they are.
            mShutter.stop();
            allControlWidgetEnable(true);
        } else if (eventId == 10) {
            // Event 10 only reselects the tab from the camera's current mode; the shutter mode is
            // left unchanged.
            selectCameraModel(mCamera.getCameraMode());
        } else if (eventId == 6 || eventId == 8) {

            // Events 6 and 8 do what event 2 does and also hide the tip.
            showTimelapseTip(false);
            mTvRecordtime.setVisibility(View.GONE);
            mTvRecordtime.setText("00:00:00");
            mShutter.stop();
            allControlWidgetEnable(true);
        } else if (eventId == 11) {

            // Event 11 hides the timer but keeps its text and leaves the tip visible.
            ToastUtils.show(this, R.string.storage_runout);
            mShutter.stop();
            allControlWidgetEnable(true);
            mTvRecordtime.setVisibility(View.GONE);

        } else if (eventId == 12) {
            // Event 12 stops the preview, and event 13 does not restart it; only event 9 or
            // onResume starts playback again.
            mVRemoteCamSettingIco.setVisibility(View.VISIBLE);
            allControlWidgetEnable(false);
            stopPlay();
        } else if (eventId == 13) {
            mVRemoteCamSettingIco.setVisibility(View.GONE);
            allControlWidgetEnable(true);
            mFkSJ7Flag = true;
        } else if (eventId == 14) {
            // Events 14 and 15 only disable or re-enable the controls.
            allControlWidgetEnable(false);
        } else if (eventId == 15) {
            allControlWidgetEnable(true);
        } else if (eventId == 16) {
            ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
            allControlWidgetEnable(true);
        } else if (eventId == 17) {
            // Event 17 stops the preview without touching the controls.
            stopPlay();
        } else if (eventId == 24) {
            // Events 24 and 25 toggle the tip and the shutter's selected state without calling
            // start or stop on the shutter.
            showTimelapseTip(true);
            mShutter.setSelected(true);
            allControlWidgetEnable(false);
        } else if (eventId == 25) {
            showTimelapseTip(false);
            mShutter.setSelected(false);
            allControlWidgetEnable(true);
        } else if (eventId == 9) {
            Console.log("刷新视频。。。");
            // Event 9 restarts playback with the camera's current preview URL; ids with no branch
            // are ignored.
            startPlay();
        } else if (eventId == 18) {
            // Event 18 replaces this screen with the connection screen.
            startActivity(new Intent(this, CamConnectionActivity.class));
            finish();
        }
    }

    private void startPlay() {
        if (mPlayer == null) {
            return;
        }
        // The player gets both the preview URL and the camera object.
        mPlayer.play(mCamera.getPreviewVideoUrl(), mCamera);
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCamera is null when onCreate closed early or after onDestroy.
        if (mCamera != null) {
            mCamera.onResume();
        }
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops before the camera is paused, the reverse of the order in onResume.
        stopPlay();
        if (mCamera != null) {
            mCamera.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player's onStart and onStop calls follow the activity's own start and stop.
        mPlayer.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayer.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SJCamManager.release();
        // Clearing the field makes the null checks in onResume and onPause skip the camera from
        // here on.
        mCamera = null;
    }

    @Override
    public void onTabSelect(View tab) {
        int model;
        // The capture tab maps to mode 0 and the timed-shoot tab to mode 5; the record tab and any
        // other id map to mode 1.
        switch (tab.getId()) {
            case R.id.iv_cam_mode_capture:       //拍照
                model = 0;
                break;
            case R.id.iv_cam_mode_capture_shoot://定时拍摄
                model = 5;
                break;
            case R.id.iv_cam_mode_record://录像
            default:
                model = 1;
        }
        // Only mode 1 gets the recording shutter here, matching syncCamera. The shutter switches
        // at once, before the camera has confirmed the mode change.
        int shutterModel = model == 1 ? CamShutterWidget.MODE_RECORDE : CamShutterWidget.MODE_PHOTO;
        mShutter.changeMode(shutterModel);
        mCamera.changeCameraMode(model, null);
    }


    private float mDowX;
    private float mDowY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The preview band runs from the toolbar's bottom edge to the control area's top edge, and
        // only taps inside it toggle the controls.
        int top = mToolbar.getTop() + mToolbar.getHeight();
        int bottom = mControlArea.getTop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap means the finger moved no more than 5 px on each axis; down at (100,200)
                // and up at (103,204) counts, but up at (107,200) does not.
                mDowX = ev.getX();
                mDowY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(mDowX - ev.getX()) > 5 || Math.abs(mDowY - ev.getY()) > 5) {
                    break;
                }
                // Only landscape toggles; the toolbar flips and the control area copies its new
                // visibility.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() > top && ev.getY() < bottom) {
                        if (mToolbar.getVisibility() == View.VISIBLE) {
                            mToolbar.setVisibility(View.GONE);
                        } else {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        mControlArea.setVisibility(mToolbar.getVisibility());
                    }
                }
                break;
        }
        // Every event still goes on to super, so child views get the same touches.
        return super.dispatchTouchEvent(ev);
    }
}
