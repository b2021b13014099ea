/*
 * Drives the camera control screen for the camera held by SJCamManager: live video, current
 * resolution, capture and record tabs, a shutter, a countdown and a blinking recording marker.
 * onCreate binds the views, registers itself as camera, countdown and video-view listener, copies
 * the camera state into the UI and starts the video stream one second later. Camera callbacks such
 * as onCameraEvent, onCameraModeChange and onCameraResolutionChange update the widgets and enable
 * or disable the controls. User input through onClick, onTabSelect, the menu and landscape taps
 * sends commands back to the camera. The marker blinks through two handlers that schedule each
 * other every 500 ms until stopRed removes both.
 */
package com.solnevo.camera.allwinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solnevo.camera.CamConnectionActivity;
import com.solnevo.camera.CamSettingsActivity;
import com.solnevo.camera.R;
import com.solnevo.camera.core.CountDownCallback;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnCameraListener;
import com.solnevo.camera.medialib.medialist.MediaListActivity;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.RatioFrameLayout;
import com.solnevo.camera.widget.SimpleTabLinearLayout;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.util.List;

/**
 * 该类是全志平台的相机控制页。
 * 涉及到UI的逻辑和控制
 */
public class AllwCamControlActivity extends AppCompatActivity implements
        Toolbar.OnMenuItemClickListener, OnCameraListener, SimpleTabLinearLayout.TabSelectListener, UNVideoViewHelper.UNVideoViewListener, CountDownCallback {

    /**
     * Position of the last ACTION_DOWN; dispatchTouchEvent compares it with ACTION_UP to tell a
     * tap from a drag.
     */
    private float mDowX;
    private float mDowY;
    private Handler handler = new Handler();
    /**
     * Shows the point, then queues message 0 on handler2 for 500 ms later; handler2 hides it and
     * posts this runnable again after 500 ms, giving a 1 s on/off cycle that lasts until stopRed
     * removes both.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mTvRecordtimePoint.setVisibility(View.VISIBLE);
            handler2.sendEmptyMessageDelayed(0, 500);
        }
    };
    /**
     * Besides hiding the point, each cycle also resets the recording label to "REC".
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTvRecordtimePoint.setVisibility(View.INVISIBLE);
            handler.postDelayed(runnable, 500);
            mTvRecordtime.setText("REC");
        }
    };
    /**
     * Filled in onPrepareOptionsMenu and null until then, which allControlWidgetEnable has to
     * allow for.
     */
    private MenuItem mCamSettings;
    private AllwinnerCamera mCamera;
    /**
     * Becomes false at the first onPause, so onResume restarts the blink only when the screen
     * comes back; on the first resume syncCamera has already started it.
     */
    private boolean isFirstRun = true;
    /**
     * Set true by the recording-start events and false by the stop events in onCameraEvent; being
     * static, its value is shared by every instance of this class.
     */
    public static boolean isRecord;


    /**
     * These view fields are filled by the ViewBinder's bind, which is why they are package-private
     * rather than private.
     */
    Toolbar mToolbar;
    RatioFrameLayout mPlayerView;
    ProgressBar mLoading;
    LinearLayout mPreviewArea;
    TextView mTvResulotion;
    ImageView mIvResulotionMenu;
    CamShutterWidget mShutter;
    ImageView mIvMedialib;
    SimpleTabLinearLayout mCamModeTab;
    TextView mTvRecordtime;
    View mControlArea;
    ImageView mIvTabRecorde;
    ImageView mIvTabCapture;
    TextView mTvCountDown;
    TextView mTvRecordtimePoint;
    RelativeLayout RedPointLayout;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Fullscreen is set before setContentView so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allw_control);
        ButterKnife.bind(this);
        // Without a camera the activity finishes here, before mCamera is assigned, so mCamera
        // stays null and no listener is registered.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast requires SJCamManager to hold an AllwinnerCamera; any other camera type throws
        // ClassCastException here.
        mCamera = (AllwinnerCamera) SJCamManager.getCamera();
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();//当第一次连上摄像机后监听摄像机
        mCamera.setCountdownCallback(this);

        // The helper renders into mPlayerView and reports through videoViewShow and videoViewEnd,
        // which hide or show the loading spinner.
        UNVideoViewHelper helper = new UNVideoViewHelper(this, mPlayerView);
        mCamera.setVideoHelper(helper);
        helper.setVideoViewListener(this);

        // initAll reads camera state through syncCamera, so the listener and helper are registered
        // first.
        initAll();
        firstStartVideoStream();
    }

    private void firstStartVideoStream() {
        // The start is delayed by 1000 ms on the player view's queue; the null check covers
        // onDestroy having cleared mCamera in the meantime.
        mPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    mCamera.startVideoStream();
                }
            }
        }, 1000);
    }

    private void initAll() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
        mCamModeTab.setTabSelectListener(this);
        // The UI is filled from the camera only after the tab listener is set.
        syncCamera();/*同步相机信息至UI*/
    }

    private void startRed() {
        RedPointLayout.setVisibility(View.VISIBLE);
        // A delay of 0 starts the blink at the next pass of the main loop, beginning with the
        // point visible.
        handler.postDelayed(runnable, 0);
    }

    private void stopRed() {
        // Either the runnable or message 0 may be the one pending at this moment, so both are
        // removed to stop the cycle, and then the point and its layout are hidden.
        handler.removeCallbacks(runnable);
        handler2.removeMessages(0);
        mTvRecordtimePoint.setVisibility(View.INVISIBLE);
        RedPointLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 向摄像机请求信息，然后对UI设置
     */
    private void syncCamera() {
        // The recording label is visible only while the camera reports recording.
        mTvRecordtime.setVisibility(mCamera.isRecording() ? View.VISIBLE : View.GONE);
        int mode = mCamera.getCameraMode();
        selectCameraModel(mode);
        mTvResulotion.setText(mCamera.getCurrentResolutionValue());
        int capturemode = mCamera.getCameraMode();
        // Camera modes 1 and 3 use the record shutter and every other mode uses the photo shutter;
        // for example, mode 0 gives MODE_PHOTO with the capture tab selected, and mode 1 gives
        // MODE_RECORDE with the record tab selected.
        int shutterMode = capturemode == 1 || capturemode == 3 ? CamShutterWidget.MODE_RECORDE : CamShutterWidget.MODE_PHOTO;
        mShutter.changeMode(shutterMode);
        mShutter.status(mCamera.isRecording());
        if (mCamera.isRecording()) {
            startRed();
        }
        if (mCamera.isRecording()) {
            // The disable is posted to the shutter's queue and runs after this method returns; the
            // shutter is then re-enabled on its own so the recording can still be stopped.
            mShutter.post(new Runnable() {
                @Override
                public void run() {
                    allControlWidgetEnable(false);
                    setViewEnable(mShutter, true);
                }
            });
            mTvRecordtime.setVisibility(View.VISIBLE);
        }//如果正在录像就只让快门能点击
        // Refreshes the tab icons from the camera's capture and record modes.
        onCameraModeChange();
    }

    private void selectCameraModel(int mode) {
        int id = 0;
        // Only mode 0 selects the capture tab; any other value, including an unknown one, selects
        // the record tab.
        switch (mode) {
            case 0:
                id = R.id.iv_tab_capture;
                break;
            default:
                id = R.id.iv_tab_recorde;
                break;
        }
        mCamModeTab.setSelectTab(id, false);
    }

    private void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void allControlWidgetEnable(final boolean enable) {
        // Before the options menu has been prepared the item is null, so the change is retried
        // once on mCamModeTab's queue and dropped if the item is still null by then.
        if (mCamSettings != null) {
            mCamSettings.setEnabled(enable);
        } else {
            mCamModeTab.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamSettings != null) {
                        mCamSettings.setEnabled(enable);
                    }
                }
            });
        }
        // The mode tab, resolution menu, media library and shutter change together, so a caller
        // that wants only the shutter active must re-enable it afterwards.
        setViewEnable(mCamModeTab, enable);
        setViewEnable(mIvResulotionMenu, enable);
        setViewEnable(mIvMedialib, enable);
        setViewEnable(mShutter, enable);

    }

    private void setViewEnable(View view, boolean enable) {
        if (view == null) return;
        // Disabled views are shown at half opacity (0.5) as well as being made non-clickable.
        view.setAlpha(enable ? 1.0f : 0.5f);
        view.setEnabled(enable);
    }

    private void showResulotionMenu() {
        List<SJCameraSettingItem.Items> items = mCamera.getResolution();
        // A null list shows no dialog; an empty list shows a dialog with no choices.
        if (items == null) return;
        String[] its = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            its[i] = items.get(i).value;
        }
        // The current index preselects the matching entry; picking one asks the camera to switch
        // and closes the dialog, and the label is updated later through onCameraResolutionChange.
        int resulotionIndex = mCamera.getCurrentResolutionIndex();
        new AlertDialog.Builder(this).setSingleChoiceItems(its, resulotionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mCamera.changeResolution(which, null);
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void onOpenCamSettingsClick() {
        startActivity(new Intent(this, CamSettingsActivity.class));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_resulotion_menu:
                showResulotionMenu();
                break;
            case R.id.iv_take:
                // The camera is asked for the opposite of the widget's current state, so an idle
                // shutter sends shutter(true); the widget itself only changes when onCameraEvent
                // reports start or stop.
                boolean start = mShutter.isStart();
                start = !start;
                mCamera.shutter(start, null);
                break;
            case R.id.iv_medialib:
                startActivity(new Intent(this, MediaListActivity.class));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null) {
            // In portrait the player sizes itself relative to its width; in landscape the ratio is
            // switched off.
            mPlayerView.setRelative(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RatioFrameLayout.RELATIVE_WIDTH : RatioFrameLayout.RELATIVE_NONE);
        }
        ViewGroup.LayoutParams lp = mControlArea.getLayoutParams();

        lp.height = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.control_area_portait_height) : getResources().getDimensionPixelSize(R.dimen.control_area_landscape_height);
        mControlArea.setLayoutParams(lp);
        // The preview area gets its top and bottom padding only in portrait; in landscape both are
        // 0.
        int top = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_top) : 0;
        int bottom = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_bottom) : 0;
        mPreviewArea.setPadding(mPreviewArea.getPaddingLeft(), top, mPreviewArea.getPaddingRight(), bottom);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvRecordtime.getLayoutParams();
        params.topMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_top_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_top_margin);
        params.rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_right_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_right_margin);
        mTvRecordtime.setLayoutParams(params);

        params.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // Landscape taps can hide the control area, so returning to portrait makes it visible
        // again before the toolbar copies its visibility.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mControlArea.getVisibility() == View.GONE) {
                mControlArea.setVisibility(View.VISIBLE);
            }
        }
        mToolbar.setVisibility(mControlArea.getVisibility());


        Console.log("debug:" + mPlayerView.getWidth() + "|" + mPreviewArea.getWidth());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_cam_settings:
                onOpenCamSettingsClick();
                break;
        }
        // Returns false whichever item was clicked.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cam_setting, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The settings item is captured here so allControlWidgetEnable can enable or disable it.
        mCamSettings = menu.findItem(R.id.menu_cam_settings);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCameraResolutionChange() {
        refreshResulotionDefaultValue();
    }

    private void refreshResulotionDefaultValue() {
        String re = mCamera.getCurrentResolutionValue();
        Console.log("分辨率被改变：" + re);
        // Appending "" turns a null value into the text "null" instead of passing null to setText.
        mTvResulotion.setText(re + "");
    }

    @Override
    public void onCameraModeChange() {
        int photoMode = mCamera.getCaptureMode();
        int videoMode = mCamera.getRecordeMode();


        // Capture modes 5, 6 and 7 and record modes 3 and 4 pick their own icons; any other value
        // keeps the normal capture or record icon.
        int drawableRes = R.drawable.selector_a_normal_capture;
        switch (photoMode) {
            case 5:
                drawableRes = R.drawable.selector_a_time_capture;
                break;
            case 6:
                drawableRes = R.drawable.selector_a_auto_capture;
                break;
            case 7:
                drawableRes = R.drawable.selector_a_notton_recorde;
                break;
            default:

                break;
        }
        int drawableRes1 = R.drawable.selector_a_normal_recorde;
        switch (videoMode) {
            case 3:
                drawableRes1 = R.drawable.selector_a_loop_recorde;
                break;

            case 4:
                drawableRes1 = R.drawable.selector_a_auto_recorde;
                break;
        }
        mIvTabCapture.setImageResource(drawableRes);
        mIvTabRecorde.setImageResource(drawableRes1);
    }

    @Override
    public void onCameraLostConnection() {
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    @Override
    public void onCameraRecordTime(String timef) {
        // The time string passed in is not shown; the label always reads "REC".
        mTvRecordtime.setText("REC");
    }

    @Override
    public void onCameraEvent(int event, Bundle extra) {
        switch (event) {
            // Events 1 and 5 show the recording label, start the blink and set isRecord, then fall
            // through into event 7; event 7 alone only starts the shutter. In all three, every
            // control ends disabled except the shutter.
            case 1:
            case 5:
                mTvRecordtime.setVisibility(View.VISIBLE);
                startRed();
                allControlWidgetEnable(false);
                isRecord = true;
                // 继续执行快门开始的处理
            case 7:
                mShutter.start();
                isRecord = true;
                allControlWidgetEnable(false);
                setViewEnable(mShutter, true);
                break;
            // Events 2, 6 and 8 hide the label, clear isRecord and stop the blink, then fall
            // through into event 4, which stops the shutter and re-enables the controls; the
            // second stopRed finds nothing left to remove.
            case 2:
            case 6:
            case 8:
                mTvRecordtime.setVisibility(View.GONE);
                mTvRecordtime.setText("REC");
                isRecord = false;
                stopRed();
                // 继续执行快门停止的处理
            case 4:
                mShutter.stop();
                allControlWidgetEnable(true);
                stopRed();
                break;
            case 9:
                // Event 9 restarts the video stream.
                mCamera.startVideoStream();
                Console.log("刷新视频。。。");
                break;
            case 11:
                // Event 11 shows the storage toast, stops the shutter, re-enables the controls and
                // hides the label.
                ToastUtils.show(this, R.string.storage_runout);
                mShutter.stop();
                allControlWidgetEnable(true);
                mTvRecordtime.setVisibility(View.GONE);
                break;
            case 14:
                // Events 14 and 15 only disable or re-enable the controls.
                allControlWidgetEnable(false);
                break;
            case 15:
                allControlWidgetEnable(true);
                break;
            case 16:
                // Event 16 shows the SD card toast and re-enables the controls.
                ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
                allControlWidgetEnable(true);
                break;
            case 17:
                mCamera.stopVideoStream();
                break;
            case 18:
                // Event 18 opens the connection screen and closes this one.
                startActivity(new Intent(this, CamConnectionActivity.class));
                finish();
                break;
            case 19:
                // Event 19 copies the full camera state back into the UI.
                syncCamera();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.onResume();
        }
        // The blink is stopped in onPause and restarted here if the camera is still recording.
        if (!isFirstRun && mCamera.isRecording()) {
            startRed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.onPause();
        }
        // Cleared here so that the next onResume knows it is a return to the screen.
        isFirstRun = false;
        if (mCamera.isRecording()) {
            stopRed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released when the screen goes away, and clearing mCamera makes the
        // delayed stream start in firstStartVideoStream skip its call.
        SJCamManager.release();
        mCamera = null;
    }

    @Override
    public void onTabSelect(View view) {
        // Controls stay disabled after a tab change until a later camera event re-enables them.
        allControlWidgetEnable(false);
        int mode = 0;
        // The capture tab keeps mode 0 and any other tab sends mode 1, so the record shutter is
        // chosen only for the record tab.
        switch (view.getId()) {
            case R.id.iv_tab_capture:
                break;
            default:
                mode = 1;
                break;
        }
        int shutterMode = mode == 1 || mode == 3 ? CamShutterWidget.MODE_RECORDE : CamShutterWidget.MODE_PHOTO;
        // The shutter mode changes at once, before the camera confirms the mode change.
        mShutter.changeMode(shutterMode);
        mCamera.changeCameraMode(mode, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //当前视图离屏幕顶部的像素距离
        int toolbarBottom = mToolbar.getTop() + mToolbar.getHeight();

        //测量上下边界的距离
        int controlAreaTop = mControlArea.getTop();

        // Bounds are read on each event, so they follow orientation and visibility changes.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDowX = ev.getX();
                mDowY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:

                float upX = ev.getX();
                float upY = ev.getY();
                // An up event more than 5 px from the down point on either axis counts as a drag
                // and changes nothing.
                if (Math.abs(mDowX - upX) > 5 || Math.abs(mDowY - upY) > 5) {

                } else {
                    // Only a landscape tap between the toolbar's bottom and the control area's top
                    // toggles the toolbar, and the control area is then set to the same
                    // visibility.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (ev.getAction() == MotionEvent.ACTION_UP) {
                            if (ev.getY() > toolbarBottom && ev.getY() < controlAreaTop) {
                                if (mToolbar.getVisibility() == View.VISIBLE) {
                                    mToolbar.setVisibility(View.GONE);
                                } else {
                                    mToolbar.setVisibility(View.VISIBLE);
                                }
                                mControlArea.setVisibility(mToolbar.getVisibility());
                            }
                        }
                    }
                }
                break;
        }

        // Every event is still passed on, so child views also get the taps used here.
        return super.dispatchTouchEvent(ev);
    }

    private void showVideoLoading(final boolean loading) {
        if (mLoading == null) return;
        // View.post runs the change on the UI thread whichever thread calls this.
        mLoading.post(new Runnable() {
            @Override
            public void run() {
                /*切换视频播放器Loading的显示*/
                mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void videoViewEnd() {
        showVideoLoading(true);
    }

    @Override
    public void videoViewShow() {
        showVideoLoading(false);
    }

    @Override
    public void onStartCountdwon() {
        mTvCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopCountdown() {
        mTvCountDown.setVisibility(View.GONE);
    }

    @Override
    public void onCountDown(int countdwon) {
        // Shows the remaining count as plain text.
        mTvCountDown.setText("" + countdwon);
    }

    @Override
    public void videoViewShowing() {

    }

    @Override
    public void videoViewShotCutEnd() {
    }

    @Override
    public void onCameraBatteryChange(int battery) {

    }
}
