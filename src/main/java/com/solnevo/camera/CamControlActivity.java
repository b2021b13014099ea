/*
 * Runs the live control screen for the camera held by SJCamManager: it shows the preview stream,
 * mode tabs, resolution, battery, shutter and a blinking recording marker, and it sends user
 * actions to SJCamera. State comes back on two paths. Camera callbacks arrive through
 * OnCameraListener, mainly onCameraEvent. "Protect" broadcasts arrive at MyReceiver, whose message
 * 0 ends a pending command and re-enables widgets according to which flag the starting action set
 * (isChangeResol, isChangeModel, isChangeLink, IsOut, IsRefresh, IsClickStopRec). Each action
 * disables the controls before sending its command, so the UI stays locked until that broadcast
 * arrives. Pausing stops playback and marks the activity as left, and resuming re-sends the camera
 * mode to resynchronise.
 */
package com.solnevo.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevo.camera.core.CameraHandler;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnCameraListener;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.core.callback.SStreamPlayerTouchListener;
import com.solnevo.camera.ly.LYCamera;
import com.solnevo.camera.medialib.medialist.MediaListActivity;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.CamBatteryWidget;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.SimpleTabLinearLayout;
import com.solnevo.camera.widget.player.SStreamPlayer;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Also listens for camera callbacks, toolbar menu clicks and mode-tab selections, all of which
 * feed the same enable/disable and flag logic.
 */
public class CamControlActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, OnCameraListener, SimpleTabLinearLayout.TabSelectListener {
    Toolbar mToolbar;
    /**
     * 操作区域
     */
    View mControlArea;
    /**
     * 遥控相机设置的帮助图标
     */
    View mVRemoteCamSettingIco;
    /**
     * 预览区域(包括录像中...的提示和录像时间)
     */
    LinearLayout mPreviewArea;

    TextView mTvRecordtime;

    TextView mTvRecordtimePoint;

    ProgressBar mLoading;
    SimpleTabLinearLayout mCamModeTab;
    TextView mTvResulotion;
    ImageView mIvResulotionMenu;
    ImageView mIvMedialib;
    CamShutterWidget mShutter;
    ImageView mIvShutdown;
    CamBatteryWidget mIvBattery;
    /**
     * 时延摄影（抓拍/录像）的预览界面，遮盖连续预览返回的画面
     */
    FrameLayout mPreviewDisabledModeView;

    SStreamPlayer mPlayer;
    ImageView mIvPreviewDisabledLogo;
    TextView mTvPreviewDisabledTip;
    ImageView cover;
    RelativeLayout RedPointLayout;

    /**
     * Shared camera taken from SJCamManager in onCreate; it stays null if no camera existed, and
     * onDestroy sets it back to null.
     */
    private SJCamera mCamera;
    /**
     * The camera's own handler; NEED_BATTERY_STATE on it is set by onResume and cleared by
     * closeAll, which decides whether onResume calls mCamera.onResume again.
     */
    private CameraHandler mHandler;

    /**
     * True until MyReceiver handles its first message 0 or the activity first pauses; it picks the
     * first-run branch in the receiver and stops onResume from re-sending the mode on the initial
     * resume.
     */
    private boolean isFirstRun = true;

    private MenuItem mCamSettings;
    private boolean mFkSJ7Flag;
    /**
     * Static recording state, set by camera events and the receiver; openAllTimer reads it to
     * restart the blinking marker after returning to this screen.
     */
    public static boolean isRecord;

    /**
     * Set by onPause and consumed by the next message 0, which then restores controls based on
     * isRecord.
     */
    private boolean IsOut;

    private Handler handler = new Handler();
    /**
     * Each of these flags is set by the action that started a command and cleared by the
     * MyReceiver branch that handles that command's completion.
     */
    private boolean isChangeLink;
    private boolean isChangeResol;
    private boolean isChangeModel;
    private boolean IsRefresh;
    private boolean IsClickStopRec;
    /**
     * Touch-down position, compared on touch-up in dispatchTouchEvent to tell a tap from a drag.
     */
    private float mDowX;
    private float mDowY;
    /**
     * Makes the dot visible and starts handler2's blink cycle; stopRed removes it from handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mTvRecordtimePoint.setVisibility(View.VISIBLE);
            handler2.sendEmptyMessage(0);
        }
    };

    /**
     * Each message flips the dot's visibility and reposts itself after 800 ms, so one message
     * keeps the dot blinking (one full on/off cycle every 1.6 s) until its queue is cleared.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (mTvRecordtimePoint.getVisibility() == View.VISIBLE) {
                    mTvRecordtimePoint.setVisibility(View.INVISIBLE);
                } else {
                    mTvRecordtimePoint.setVisibility(View.VISIBLE);
                }
                handler2.sendEmptyMessageDelayed(0, 800);
                mTvRecordtime.setText("REC");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is inflated without a status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);
        // With no camera the activity finishes right after binding views, so the receiver,
        // listeners and camera setup are skipped; onDestroy guards the receiver and handler for
        // this case.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }

        // The receiver is registered before the camera is started so the first message 0 from the
        // camera cannot be missed.
        register();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCamera = SJCamManager.getCamera();
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();
        mCamera.onResume();
        mHandler = mCamera.mHandler;
        // Controls start disabled and stay so until MyReceiver handles message 0 with isFirstRun
        // still true.
        allControlWidgetEnable(false);
        initAll();
        // With two camera links, a swipe in either direction stops the preview, asks the camera to
        // switch to linkType, and updates the player's current link; playback restarts only from
        // the change listener below.
        if (mCamera.isDoublecam) {
            mPlayer.setStreamPlayerTouchListener(new SStreamPlayerTouchListener() {
                @Override
                public void touchToRight(final int linkType) {
                    // isChangeLink makes the next message 0 re-enable either all controls or only
                    // the shutter, depending on isRecord.
                    isChangeLink = true;
                    stopPlay();
                    mCamera.sendCmdChangePlayerUI(linkType);
                    mPlayer.setCurrentViewLinkType(linkType);
                }

                @Override
                public void touchToLeft(final int linkType) {
                    isChangeLink = true;
                    stopPlay();
                    mCamera.sendCmdChangePlayerUI(linkType);
                    mPlayer.setCurrentViewLinkType(linkType);
                }
            });
            mCamera.setPlayerChangeListener(new SStreamPlayerChangeListener() {
                @Override
                public void isFinish(boolean isDouble) {
                    // When the switch reports isDouble, the cover is hidden and playback restarts
                    // after a 1000 ms delay; when it reports false nothing is restarted here.
                    if (isDouble) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cover.setVisibility(View.INVISIBLE);
                                startPlay();
                            }
                        }, 1000);
                    }
                }
            });
            mPlayer.setCover(cover);
        }

    }

    private void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Used when returning to this screen: restarts the blink if a recording was running, then
     * shows the spinner and locks controls until MyReceiver's message 0 unlocks them.
     */
    private void openAllTimer() {
        if (isRecord) {
            startRed();
            System.out.println("=fuck:openAllTimer");
        }
        showLoading(true);
        allControlWidgetEnable(false);
        // Re-send the current mode (record stays record, everything else becomes capture)
        int mode = mCamera.getCameraMode() != 1 ? 0 : 1;
        mCamera.changeCameraMode(mode, null);
    }

    /**
     * Stops the blink and the preview, and clears NEED_BATTERY_STATE so the next onResume calls
     * mCamera.onResume again.
     */
    private void closeAll() {
        stopRed();
        stopPlay();
        if (mHandler != null) {
            mHandler.NEED_BATTERY_STATE = false;
        }
    }

    /**
     * 判断是否存在导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework's config_showNavigationBar resource gives the default; if the lookup finds
        // no id, the default stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read through reflection, overrides the
            // resource: "1" forces false and "0" forces true; any other value or any reflection
            // failure keeps the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;

    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {

        Log.d("4152312313", "hideBottomUIMenu:  -------------------   隐藏");
        // API 12 to 18 pass View.GONE as the visibility value; API 19 and later hide both
        // navigation and status bars with immersive mode, so they reappear only when the user
        // swipes from an edge.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void register() {
        // The field is set before registering so onDestroy can unregister the same instance.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Protect");
        registerReceiver(receiver, filter);
    }

    private void initAll() {
        // The back arrow finishes first and then stops the preview and blink through closeAll.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                closeAll();
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
        mCamModeTab.setTabSelectListener(this);
        // Reads the camera's current state into the views once the listeners are in place.
        syncCamera();
    }

    private void startRed() {
        RedPointLayout.setVisibility(View.VISIBLE);
        // Pending messages are cleared first so repeated calls cannot leave two blink cycles
        // running, which would flip the dot twice per 800 ms.
        handler2.removeCallbacksAndMessages(null);
        handler2.sendEmptyMessage(0);
    }

    private void stopRed() {
        // Both handlers are cleared so neither the starter runnable nor the self-reposting blink
        // can show the dot again after it is hidden.
        handler.removeCallbacks(runnable);
        handler2.removeCallbacksAndMessages(null);
        mTvRecordtimePoint.setVisibility(View.INVISIBLE);
        RedPointLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; for example 3725
     * gives 1, 125/60 = 2 and 125%60 = 5, so "01:02:05".
     */
    public static String time2String(int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 3600 % 60;
        return String.format("%02d:%02d:%02d", hh, mm, ss);
    }

    private void syncCamera() {
        // The recording marker is shown only while the camera reports recording.
        RedPointLayout.setVisibility(mCamera.isRecording() ? View.VISIBLE : View.GONE);
        Log.d("2313212", "syncCamera:  ---------------------   " + mCamera.isRecording());
        selectCameraModel(mCamera.getCameraMode());
        mTvResulotion.setText(mCamera.getCurrentResolutionValue());
        int cameraMode = mCamera.getCameraMode();
        // Modes 1 and 3 put the shutter in record mode; every other mode, including 4, uses photo
        // mode.
        int shutterMode = cameraMode != 1 && cameraMode != 3 ? CamShutterWidget.MODE_PHOTO : CamShutterWidget.MODE_RECORDE;
        mShutter.changeMode(shutterMode);
        mShutter.status(mCamera.isRecording());
        // The preview-disabled overlay is requested only for modes 3 and 4 while recording.
        showTimelapseTip((mCamera.getCameraMode() == 4 || mCamera.getCameraMode() == 3) && mCamera.isRecording());
        // While recording, every control but the shutter is locked so the only action left is
        // stopping the recording.
        if (mCamera.isRecording()) {
            RedPointLayout.setVisibility(View.VISIBLE);
            mTvRecordtime.setVisibility(View.VISIBLE);
            mTvRecordtimePoint.setVisibility(View.VISIBLE);
            allControlWidgetEnable(false);
            setViewEnable(mShutter, true);
            mTvRecordtime.setText("REC");
            startRed();
        }
        // The extra info bundle may be null; it is only read when present.
        Bundle b = mCamera.getCameraExInfo();
        if (b != null) {
            b.getBoolean("model_r_c");
        }
    }

    /**
     * 选中摄像拍照的ICO，与相机的状态对应
     */
    private void selectCameraModel(int mode) {
        // Only mode 0 selects the capture tab; any other mode, such as 3 or 4, selects the record
        // tab.
        int selectId = mode == 0 ? R.id.iv_cam_mode_capture : R.id.iv_cam_mode_record;
        mCamModeTab.setSelectTab(selectId, false);
    }

    /**
     * 将操作区域的Widget 禁用或启用
     *
     * @param b 启用/禁用
     */
    private void allControlWidgetEnable(boolean b) {
        // The menu item is null until onPrepareOptionsMenu has run, so early calls skip it.
        if (mCamSettings != null) {
            mCamSettings.setEnabled(b);
        }
        setViewEnable(mCamModeTab, b);
        setViewEnable(mIvResulotionMenu, b);
        setViewEnable(mIvMedialib, b);
        setViewEnable(mShutter, b);
        // With no current resolution the resolution menu stays disabled even when b is true, so
        // the dialog cannot open with no selection.
        if (mCamera != null && mCamera.getCurrentResolution() == null) {
            Log.d("4532", "refreshResulotionDefaultValue:  ------------------------1111");
            setViewEnable(mIvResulotionMenu, false);
        }
    }

    private void setViewEnable(View v, boolean b) {
        if (v == null) return;
        // Disabled widgets are drawn at half opacity as well as ignoring input.
        v.setAlpha(b ? 1.0f : 0.5f);
        v.setEnabled(b);
    }

    /**
     * 显示时延摄影
     */
    private void showTimelapseTip(boolean show) {
        // Hiding an overlay that is already gone returns early without touching the logo.
        if (mPreviewDisabledModeView.getVisibility() == View.GONE && !show) {
            return;
        }
        // Mode 4 gets the capture logo; any other mode gets the record logo.
        int icoRes = mCamera.getCameraMode() == 4 ? R.mipmap.ic_capture_timelapse_logo : R.mipmap.ic_record_timelapse_logo;
        mIvPreviewDisabledLogo.setImageResource(icoRes);
        // For mode 4 on chip 2 the logo is still updated but the overlay's visibility is left as
        // it was.
        if (mCamera.getCameraMode() == 4 && mCamera.getCameraChip() == 2) {
        } else {
            mPreviewDisabledModeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    private void showResulotionMenu() {
        List<SJCameraSettingItem.Items> list = mCamera.getResolution();
        // A null list opens no dialog; an empty list opens one with no choices.
        if (list == null) {
            return;
        }

        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).value;
        }
        // The camera's current index preselects the matching radio item.
        int defaultCheck = mCamera.getCurrentResolutionIndex();

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(items, defaultCheck, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before the command so the resulting message 0 takes the
                // resolution branch and unlocks all controls.
                isChangeResol = true;
                mCamera.changeResolution(which, null);
                Log.d("4152312313", "onClick:  --------------   开始隐藏底部");
                // Both buttons post to handler3, which hides the navigation bar again once the
                // dialog closes.
                handler3.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler3.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog only closes through a choice or the cancel button, and
        // both paths re-hide the navigation bar.
        builder.setCancelable(false);
        builder.show();
    }

    private void onOpenCamSettingsClick() {
        startActivity(new Intent(this, CamSettingsActivity.class));

    }

    @OnClick({R.id.iv_medialib, R.id.iv_shutdown, R.id.iv_close_remote_setting_ico, R.id.iv_resulotion_menu, R.id.iv_take})
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps are ignored while shutterFinish is false, that is until the camera side marks
            // the previous shutter command as done.
            case R.id.iv_take:
                if (mCamera.shutterFinish) {
                    Log.d("1231231", "onClick:  ----------------------2222");
                    mCamera.IsCMD = true;
                    mCamera.shutterFinish = false;
                    allControlWidgetEnable(false);
                    // The shutter toggles: if the widget shows a started state the command sent is
                    // false (stop), otherwise true (start).
                    boolean b = !mShutter.isStart();
                    this.mCamera.shutter(b, null);
                    Log.d("1231231", "onClick:  ----------------------4444");
                } else {
                    Log.d("1231231", "onClick:  ----------------------1111");
                }
                break;
            case R.id.iv_close_remote_setting_ico:
                mVRemoteCamSettingIco.setVisibility(View.GONE);
                break;
            case R.id.iv_resulotion_menu:
                showResulotionMenu();
                break;
            case R.id.iv_medialib:
                // IsInterrupt is cleared before opening the media list, and closeAll stops the
                // preview; onResume later re-sends the mode when the user comes back.
                LYCamera.IsInterrupt = false;
                startActivity(new Intent(this, MediaListActivity.class));
                closeAll();
                break;
            case R.id.iv_shutdown:
                // Shutdown needs confirmation; only the positive button shuts the camera down and
                // closes the screen.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.camcore_shutdown)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCamera.shutdown();
                                finish();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait and landscape use different control-area heights taken from dimension
        // resources.
        ViewGroup.LayoutParams params = mControlArea.getLayoutParams();
        params.height = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.control_area_portait_height) : getResources().getDimensionPixelSize(R.dimen.control_area_landscape_height);
        mControlArea.setLayoutParams(params);

        // In landscape the preview area's top and bottom padding drop to zero so the preview fills
        // the height.
        int preivewAreaTop = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_top) : 0;
        int preivewAreaBottom = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_bottom) : 0;
        mPreviewArea.setPadding(mPreviewArea.getPaddingLeft(), preivewAreaTop, mPreviewArea.getPaddingRight(), preivewAreaBottom);

        RelativeLayout.LayoutParams recordTimeParams = (RelativeLayout.LayoutParams) mTvRecordtime.getLayoutParams();
        recordTimeParams.topMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_top_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_top_margin);
        recordTimeParams.rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_right_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_right_margin);
        mTvRecordtime.setLayoutParams(recordTimeParams);
        // The rule for the current orientation is added and the other orientation's rule is
        // cleared by passing anchor 0, so only one of the two alignments is active.
        recordTimeParams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        recordTimeParams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // Landscape taps can hide the control area, so going back to portrait shows it again; the
        // toolbar then follows the control area's visibility.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mControlArea.getVisibility() == View.GONE) {
            mControlArea.setVisibility(View.VISIBLE);
        }
        mToolbar.setVisibility(mControlArea.getVisibility());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Opening settings also stops the preview and blink; onResume re-sends the mode when this
        // screen comes back.
        if (item.getItemId() == R.id.menu_cam_settings) {
            onOpenCamSettingsClick();
            closeAll();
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
        // Keeps the item so allControlWidgetEnable can enable or disable it with the other
        // controls.
        this.mCamSettings = menu.findItem(R.id.menu_cam_settings);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCameraBatteryChange(int battery) {
        mIvBattery.setBatteryLevel(battery);
    }

    @Override
    public void onCameraResolutionChange() {
        refreshResulotionDefaultValue();
    }

    private void refreshResulotionDefaultValue() {
        // Any exception from the camera is printed and the label keeps its previous text.
        try {
            String value = mCamera.getCurrentResolutionValue();
            mTvResulotion.setText("" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraModeChange() {

    }

    @Override
    public void onCameraLostConnection() {
        // Losing the connection shows a Wi-Fi hint and closes the screen.
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    /**
     * Posting through a handler runs the hide after the current dialog click has been handled, and
     * only on devices found to have a navigation bar.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (checkDeviceHasNavigationBar(CamControlActivity.this)) {
                hideBottomUIMenu();
            }
        }
    };

    @Override
    public void onCameraRecordTime(String time) {
        // The time value is not shown; the label always reads "REC" and the blinking dot shows
        // progress.
        mTvRecordtime.setText("REC");
    }

    @Override
    public void onCameraEvent(int typeId, Bundle data) {
        switch (typeId) {
            // Types 1 and 5 enter the recording UI: label and blinking dot shown, shutter started,
            // all other controls locked and the preview stopped.
            case 1:
            case 5:
                mTvRecordtime.setVisibility(View.VISIBLE);
                mTvRecordtime.setText("REC");
                System.out.println("=fuck:onCameraEvent");
                startRed();
                mShutter.start();
                allControlWidgetEnable(false);
                setViewEnable(mShutter, true);
                isRecord = true;
                stopPlay();

                break;
            // Type 7 sets the same recording state without the label and blink, and it shows the
            // preview-disabled overlay.
            case 7:
                stopPlay();
                mShutter.start();
                isRecord = true;
                IsClickStopRec = false;
                allControlWidgetEnable(false);
                setViewEnable(mShutter, true);

                if (typeId != 1) {
                    showTimelapseTip(true);
                }
                break;

            // Types 6 and 8 hide the overlay and then run type 2's reset.
            case 6:
            case 8:
                showTimelapseTip(false);
                // fall through
            case 2:
                stopPlay();
                // IsClickStopRec makes the next message 0 take the stop-recording branch, which
                // clears it and unlocks all controls.
                IsClickStopRec = true;
                isRecord = false;
                mTvRecordtime.setVisibility(View.INVISIBLE);
                mTvRecordtimePoint.setVisibility(View.INVISIBLE);
                RedPointLayout.setVisibility(View.INVISIBLE);
                mTvRecordtime.setText("");
                stopRed();
                allControlWidgetEnable(true);
                mShutter.stop();
                break;
            // Type 4 only returns the shutter to idle, unlocks controls and stops the blink,
            // leaving the label and isRecord as they are.
            case 4:
                mShutter.stop();
                allControlWidgetEnable(true);
                stopRed();
                break;
            /* 保护 */
            case 12:
                mVRemoteCamSettingIco.setVisibility(View.VISIBLE);
                allControlWidgetEnable(false);
                stopPlay();
                break;
            case 13:
                mVRemoteCamSettingIco.setVisibility(View.GONE);
                allControlWidgetEnable(true);
                mFkSJ7Flag = true;
                break;
            // Types 14 and 15 only lock and unlock the controls.
            case 14:
                allControlWidgetEnable(false);
                break;
            case 15:
                allControlWidgetEnable(true);
                break;
            // Type 11 shows a storage message and resets the shutter and recording marker views.
            case 11:
                ToastUtils.show(this, R.string.storage_runout);
                mShutter.stop();
                allControlWidgetEnable(true);
                mTvRecordtime.setVisibility(View.INVISIBLE);
                mTvRecordtimePoint.setVisibility(View.INVISIBLE);
                RedPointLayout.setVisibility(View.INVISIBLE);
                break;
            // Type 16 shows an SD card hint and unlocks the controls.
            case 16:
                ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
                allControlWidgetEnable(true);
                break;
            // 发生回放文件
            case 17:
                stopPlay();
                break;
            // 链接断开
            case 18:
                // Opens the connection screen and closes this one.
                startActivity(new Intent(this, CamConnectionActivity.class));
                finish();
                break;
            // Types 29 and 10 re-read the resolution label and the selected mode tab from the
            // camera.
            case 29:
                refreshResulotionDefaultValue();
                System.out.println("===updateRes 5");
                break;

            case 10:
                selectCameraModel(mCamera.getCameraMode());
                break;
            // Type 9 restarts the preview stream.
            case 9:
                Log.d("786351321", "onCameraEvent:  -----------------  刷新视频");
                startPlay();
                break;

        }
    }

    private void startPlay() {
        if (mPlayer == null) return;
        // The stream URL is read from the camera on every start, so a link switch is picked up by
        // the next play.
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

        // The navigation bar is hidden again on each resume, since leaving the screen can bring it
        // back.
        if (checkDeviceHasNavigationBar(this)) {
            hideBottomUIMenu();
        }
        // NEED_BATTERY_STATE ensures mCamera.onResume runs here only once until closeAll clears
        // the flag.
        if (mCamera != null && mHandler != null && !mHandler.NEED_BATTERY_STATE) {
            mHandler.NEED_BATTERY_STATE = true;
            Log.d("1231231", "onResume:  -------------------------9898989898");
            mCamera.onResume();
        }else {
            Log.d("1231231", "onResume:    ??????    "+(mCamera==null)+"    "+(mHandler==null)+"     ");
        }
        // On every resume after the first pause, unless a command is already pending (spinner
        // visible), the mode is re-sent and controls are locked until message 0.
        if (!isFirstRun && mLoading.getVisibility() != View.VISIBLE) {
            openAllTimer();
            mCamera.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen is not in front; the stream is started again only through
        // camera events or the link-change listener.
        stopPlay();
        if (mCamera != null) {
            mCamera.onPause();
        }
        // Clearing isFirstRun here means the first message 0 after returning no longer takes the
        // first-run branch, and IsOut takes its place.
        isFirstRun = false;
        IsOut = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player follows the activity's start/stop so it can manage its own resources.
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
        // The shared camera is released before the handlers are cleared, so no delayed restart,
        // blink or navigation-bar hide runs after this point.
        SJCamManager.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);
        handler3.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        mCamera = null;
    }

    @Override
    public void onTabSelect(View view) {
        // The capture tab maps to mode 0 and the record tab to 1; for example, with the camera in
        // mode 3, choosing the record tab still sends a change because 1 differs from 3.
        int mode = view.getId() == R.id.iv_cam_mode_capture ? 0 : 1;
        int shutterMode = mode == 0 ? CamShutterWidget.MODE_PHOTO : CamShutterWidget.MODE_RECORDE;
        if (mode != mCamera.getCameraMode()) {
            mLoading.setVisibility(View.VISIBLE);
            // isChangeModel makes the next message 0 unlock all controls.
            isChangeModel = true;
            allControlWidgetEnable(false);
            mCamera.IsCMD = true;
            mCamera.changeCameraMode(mode, null);
            mShutter.changeMode(shutterMode);
        }
    }

    private MyReceiver receiver;

    /**
     * Handles "Protect" broadcasts whose "Message" extra is 0 (command finished) or 1 (command
     * started); a missing extra reads as -1 and is ignored.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("Message", -1);
            if (id != -1) {
                switch (id) {
                    case 0:
                        showLoading(false);
                        // The checks below run in order: the first run, then a user stop, then at
                        // most one of the resolution, mode, link, leave or refresh flags, and each
                        // message clears only the flag it handles.
                        mCamera.IsCMD = false;//命令结束（0号命令）,将命令标识改为false，然后根据相应条件启用界面
                        if (isFirstRun) {
                            Log.d("zounaer", "onReceive:  ----------------8");
                            // On the first run the camera's own state decides: while recording
                            // only the shutter is enabled and the rest stay locked from onCreate.
                            if (mCamera.isRecording()) {
                                isRecord = true;
                                setViewEnable(mShutter, true);
                            } else {
                                isRecord = false;
                                allControlWidgetEnable(true);
                            }
                            isFirstRun = false;
                        } else if (IsClickStopRec) {
                            Log.d("zounaer", "onReceive:  ----------------7");
                            isRecord = false;
                            IsClickStopRec = false;
                            allControlWidgetEnable(true);
                        } else if (!IsClickStopRec) {
                            // Outside a stop, the shutter is unlocked first, so even when no flag
                            // matches the user can still press it.
                            setViewEnable(mShutter, true);

                            if (isChangeResol) {
                                Log.d("zounaer", "onReceive:  ----------------1");
                                allControlWidgetEnable(true);
                                isChangeResol = false;
                            } else if (isChangeModel) {
                                Log.d("zounaer", "onReceive:  ----------------2");
                                allControlWidgetEnable(true);
                                isChangeModel = false;
                            } else if (isChangeLink) {
                                Log.d("zounaer", "onReceive:  ----------------3");
                                if (isRecord) {
                                    setViewEnable(mShutter, true);
                                } else {
                                    allControlWidgetEnable(true);
                                }
                                isChangeLink = false;
                            } else if (IsOut) {

                                IsOut = false;
                                // For example, after returning from the media list while
                                // recording, IsOut is true and isRecord true, so only the shutter
                                // is enabled.
                                if (isRecord) {
                                    Log.d("zounaer", "onReceive:  ----------------4.1");
                                    allControlWidgetEnable(false);
                                    setViewEnable(mShutter, true);
                                } else {
                                    Log.d("zounaer", "onReceive:  ----------------4.2");
                                    allControlWidgetEnable(true);
                                }
                            } else if (IsRefresh) {
                                if (isRecord) {
                                    Log.d("zounaer", "onReceive:  ----------------4.3.1");
                                    allControlWidgetEnable(false);
                                    setViewEnable(mShutter, true);
                                } else {
                                    Log.d("zounaer", "onReceive:  ----------------4.3.2");
                                    allControlWidgetEnable(true);
                                }
                                IsRefresh = false;
                            } else if (mCamera.shutterType == 1) {
                                Log.d("zounaer", "onReceive:  ----------------5");
                                allControlWidgetEnable(true);
                            }
                        }
                        break;
                    case 1:
                        Log.d("zounaer", "onReceive:  ----------------6");
                        // Message 1 marks a command as started and shows the spinner without
                        // changing which controls are enabled.
                        showLoading(true);
                        break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tappable band in landscape lies between the toolbar's bottom edge and the control
        // area's top edge.
        final int tbBottom = mToolbar.getTop() + mToolbar.getHeight();
        final int caBottom = mControlArea.getTop();
        final int ABS = 5;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDowX = ev.getX();
                mDowY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch counts as a tap only if it moved at most 5 px on both axes; for example
                // down at (100,200) and up at (103,204) is a tap, while up at (110,200) is not.
                if (Math.abs(mDowX - ev.getX()) > ABS || Math.abs(mDowY - ev.getY()) > ABS)
                    break;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        ev.getAction() == MotionEvent.ACTION_UP &&
                        ev.getY() > tbBottom &&
                        ev.getY() < caBottom) {
                    // The toolbar and control area toggle together, with the control area copying
                    // the toolbar's new visibility.
                    mToolbar.setVisibility(mToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mControlArea.setVisibility(mToolbar.getVisibility());
                }

                break;
        }
        // The event always continues to the normal dispatch, so child views still receive the same
        // touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys act as the shutter, and the key is consumed (returns true) whether or
        // not a shot was sent.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            System.out.println("==================++++++");
            // As the shutter button: not while it is disabled (a command or mode change is pending)
            if (mShutter.isEnabled()) {
                mCamera.IsCMD = true;
                mCamera.shutterFinish = false;
                this.allControlWidgetEnable(false);
                boolean b = !mShutter.isStart();
                mCamera.shutter(b, null);
            }
            return true;
        }

        // Any other key, such as back, stops the preview and blink before the default handling
        // runs.
        closeAll();
        return super.onKeyDown(keyCode, event);
    }
}
