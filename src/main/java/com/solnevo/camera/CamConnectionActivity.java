/*
 * Runs the screen that connects the phone to a camera, either over the camera's Wi‑Fi or through a
 * signed-in 4G account. onClick handles the Wi‑Fi button: it shows the progress dialog and checks
 * that the phone is on the camera's Wi‑Fi. It then either finds a HiSi 4G camera through
 * LiveCameraManager, or starts an SJCamManager connection whose result comes back through
 * onConnectionToCameraSuccess or onCannectionToCameraError. When the phone is not on the camera's
 * Wi‑Fi, a dialog sends the user to the system Wi‑Fi settings and sets mReadyConnect, so onStart
 * retries the click on return. The 4G and add-device buttons first require sign-in.
 */
package com.solnevo.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solnevo.camera.core.CameraInfoModel;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.utils.UMEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import m.mifan.module4.Camera4GManager;
import m.mifan.module4.dv.Camera4GWifi;
import m.mifan.module4.dv.LiveCameraManager;
import m.mifan.module4.dv.status.EventStatus;
import m.mifan.module4.ui.DvViewActivity;
import m.mifan.module4.ui.dvlist.DvItem;
import m.mifan.module4.ui.dvlist.DvListActivity;
import m.mifan.module4.ui.profile.SignActivity;

/**
 * 连接相机页面
 */
public class CamConnectionActivity extends AppCompatActivity
        implements View.OnClickListener, OnConnectionCameraListener {

    /**
     * Wi‑Fi connect button; onStart calls performClick on it to retry after the user returns from
     * Wi‑Fi settings.
     */
    private View mWifiConnectButton;
    /**
     * 4G button; disabled while the device list request is outstanding and re-enabled in its
     * callback, so repeated taps can't start overlapping requests.
     */
    private View mConnectionButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_connection);

        ImageView iv = findViewById(R.id.iv_bg);

        // Created here because onClick and the connection callbacks show and close it; it is not
        // cancelable, so the back key can't dismiss it mid-connection.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(CamConnectionActivity.this);
            mProgressDialog.setCancelable(false);
        }

        // The int from getCameraModelConver is handed to Glide as the background image and
        // center-cropped to fill the view.
        int id = SJCamera.getCameraModelConver(this);
        Glide.with(this).load(id).centerCrop().into(iv);

        mWifiConnectButton = findViewById(R.id.btn_connrction);
        mWifiConnectButton.setOnClickListener(this);

        mConnectionButtonView = findViewById(R.id.btn_connection_4g);
        mConnectionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCamera4gList();
            }
        });
        // Users who are not signed in go to SignActivity instead of the device list and must tap
        // again after signing in.
        findViewById(R.id.buttonDvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Camera4GManager.getInstance().isSignIn()) {
                    Intent ai = new Intent(CamConnectionActivity.this, SignActivity.class);
                    startActivity(ai);
                    return;
                }
                Intent intent = new Intent(CamConnectionActivity.this, DvListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showCamera4gList() {
        if (!Camera4GManager.getInstance().isSignIn()) {
            Intent ai = new Intent(this, SignActivity.class);
            startActivity(ai);
            return;
        }

        showDvlist();
    }

    /**
     * Used with a device mid from the list, or with an empty string from the HiSi Wi‑Fi path;
     * finishing removes this screen from the back stack.
     */
    private void jumpToCamera4gActivity(String mid) {
        DvViewActivity.start(this, mid);
        finish();
    }

    /**
     * Fetches the account's devices asynchronously and picks a case by count: zero shows a toast,
     * exactly one opens it directly, and two or more show a picker. For example, three items give
     * a three-entry dialog, and tapping entry 2 opens dvList[2].
     */
    private void showDvlist() {
        mConnectionButtonView.setEnabled(false);
        Camera4GManager.getInstance().getDvList(this, new Function1<List<DvItem>, Unit>() {
            @Override
            public Unit invoke(final List<DvItem> dvItems) {
                // Re-enabled first so the button works again whichever branch follows.
                mConnectionButtonView.setEnabled(true);
                if (dvItems.size() == 0) {
                    ToastUtils.show(CamConnectionActivity.this, R.string.add_device);
                } else {
                    // The mids go into an array because setItems takes one, and the same array
                    // maps the tapped index back to a device.
                    final String[] dvList = new String[dvItems.size()];
                    for (int i = 0; i < dvItems.size(); i++) {
                        DvItem item = dvItems.get(i);
                        dvList[i] = item.getMid();
                    }
                    if (dvList.length == 1) {
                        jumpToCamera4gActivity(dvList[0]);
                    } else {
                        new AlertDialog.Builder(CamConnectionActivity.this)
                                .setTitle(R.string.pick_device)
                                .setItems(dvList, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        jumpToCamera4gActivity(dvList[i]);
                                        dialogInterface.cancel();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                return  null;
            }
        });
    }

    /**
     * Set only when the user accepts going to Wi‑Fi settings; consumed once by the next onStart.
     */
    private boolean mReadyConnect = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before the retry so later onStart calls don't repeat it; the retry clicks only
        // if the phone is now on the camera's Wi‑Fi, otherwise nothing happens.
        if (mReadyConnect) {
            mReadyConnect = false;
            if (mWifiConnectButton != null) {
                if (SJCamera.isConnectionCamWifi(this)) {
                    mWifiConnectButton.performClick();
                }
            }
        }
    }

    private ProgressDialog mProgressDialog;
    private Camera4GWifi mCamera4GWifi;

    /**
     * Reached from a user tap or from the onStart retry; relies on mProgressDialog having been
     * created in onCreate.
     */
    @Override
    public void onClick(View view) {

        // Shown before any check, so every early return below closes it again.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // 检测网络是否已切换
        if (!SJCamera.isConnectionCamWifi(this)) {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            onNotConnectionToCameraWifi();
            return;
        }

        // HiSi 4G cameras skip the SJCamManager path: an observer tied to this activity waits for
        // an EventStatus whose event value is 1, then closes the dialog and opens DvViewActivity
        // with an empty mid.
        if (SJCamera.is4gHiSiCamera(this)) {
            LiveCameraManager.getInstances().addStatusObserve(this, new Function1<Object, Unit>() {
                @Override
                public Unit invoke(Object o) {
                    if (o instanceof EventStatus) {
                        EventStatus ev = (EventStatus)o;
                        if (ev.getEvent() == 1) {
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            jumpToCamera4gActivity("");
                        }
                    }
                    return null;
                }
            });
            LiveCameraManager.getInstances().findDeviceIdByWifi(this);
            return;
        }

        // initCamera has to run before hasCamera and getCamera; when no camera type is recognized,
        // the attempt ends with a toast and the dialog is closed.
        SJCamManager.initCamera(this);
        if (!SJCamManager.hasCamera()) { // 当前相机类型无法识别
            ToastUtils.show(this, "Oh...");
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            return;
        }

        // This activity is passed as the OnConnectionCameraListener, so the outcome arrives in one
        // of the two callbacks below.
        SJCamManager.getCamera().connection(this, CamConnectionActivity.this);
    }

    /**
     * 没有连接到相机提示框
     */
    public void onNotConnectionToCameraWifi() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.check_wifi)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before leaving so that onStart, on return, retries the
                                // connection.
                                mReadyConnect = true;
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onConnectionToCameraSuccess(CameraInfoModel cameraInfoModel) {
        Console.log("相机型号：" + cameraInfoModel.getCameraModel());
        // The model reported by the camera is stored and sent to analytics around the jump to the
        // control screen; this screen then finishes.
        SJCamera.setUseCameraModel(this, cameraInfoModel.getCameraModel());

        SJCamManager.jumpToControlActivity(this);
        UMEvent.eventConnCameraSuccess(this, cameraInfoModel.getCameraModel());

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        finish();
    }

    @Override
    public void onCannectionToCameraError() {
        // On failure the screen stays open with the button usable, so the user can tap to try
        // again.
        ToastUtils.show(this, R.string.conn_cam_fail);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera4GWifi != null) {
            mCamera4GWifi.release();
            mCamera4GWifi = null;
        }
    }
}
