/*
 * Lists the connected camera's settings and turns a tap on a row into a command sent to the
 * camera. The row's type decides the flow: a single-choice dialog, an immediate toggle, an SSID
 * and password dialog, or a confirmation before formatting the card or resetting. Every command
 * reports back through mResponseListener, which refreshes the list on success or shows a toast on
 * failure, both on the UI thread. The activity also registers for config refreshes and
 * disconnects, closes when the camera goes away, and unregisters in onDestroy.
 */
package com.solnevo.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnCamSettingsClickListener;
import com.solnevo.camera.core.callback.OnCameraDisconnectListener;
import com.solnevo.camera.core.callback.OnRefreshCameraConfigListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.params.CamSettingsAdapter;
import com.solnevo.camera.utils.ToastUtils;
import com.solnevo.camera.widget.CamWifiSettingDialog;

import java.util.List;

/**
 * 摄像机设置：列表、开关、Wi-Fi、格式化 SD 卡、恢复出厂设置
 */
public class CamSettingsActivity extends AppCompatActivity implements OnCamSettingsClickListener,
        OnRefreshCameraConfigListener, OnCameraDisconnectListener {
    Toolbar mToolbar;
    RecyclerView mRlvList;
    private Unbinder mUnbinder;
    private SJCamera mCamera;
    private List<SJCameraSettingItem> mItems;
    private CamSettingsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_settings);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no camera the screen closes at once and mCamera stays null, which is why onDestroy
        // checks it. The bind above has already run, so the unbind there still works.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }
        mCamera = SJCamManager.getCamera();
        // The adapter and the click handler share this one list, so a position reported by the
        // adapter indexes straight into mItems.
        mItems = mCamera.getCameraParams();
        mAdapter = new CamSettingsAdapter(mItems, this);
        mRlvList.setLayoutManager(new LinearLayoutManager(this));
        mRlvList.setAdapter(mAdapter);
        mCamera.setRefreshConfigListener(this);
        mCamera.addCameraDisconnectListener(this);
    }

    @Override
    public void onCamSettingsClick(int position) {
        final SJCameraSettingItem item = mItems.get(position);
        switch (item.type) {
            case SJCameraSettingItem.Type.LIST:
                // A list row without options has nothing to offer, so no dialog opens.
                if (item.list == null) {
                    return;
                }
                // Dialog labels come from each option's value, while the option's command is what
                // gets sent; both use the same index.
                String[] values = new String[item.list.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = item.list.get(i).value;
                }
                new AlertDialog.Builder(this).setTitle(item.title)
                        .setSingleChoiceItems(values, item.getDefaultId(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mCamera.setting(item.cmd, item.list.get(which).command, mResponseListener);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case SJCameraSettingItem.Type.TOGGLE:
                // Needs at least two options and sends the opposite of the current one. Default id
                // 1 or higher sends option 0; default id 0 or below sends option 1.
                if (item.list != null && item.list.size() > 1) {
                    mCamera.setting(item.cmd, item.list.get(item.getDefaultId() > 0 ? 0 : 1).command, mResponseListener);
                }
                break;
            case SJCameraSettingItem.Type.WIFISETTING:
                CamWifiSettingDialog dialog = new CamWifiSettingDialog(this);
                dialog.setOnInputValueListener(new CamWifiSettingDialog.OnInputValueListener() {
                    @Override
                    public void onInputValue(String ssid, String password) {
                        mCamera.setCameraWifi(ssid, password, mResponseListener);
                    }
                });
                dialog.show();
                break;
            case SJCameraSettingItem.Type.FORMATSDCARD:
            case SJCameraSettingItem.Type.RESET:
                // Formatting and resetting share one confirmation dialog, with the row title as
                // its message. The type is checked again when OK is pressed to choose the call.
                new AlertDialog.Builder(this).setMessage(item.title)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (item.type == SJCameraSettingItem.Type.RESET) {
                                    mCamera.reSetCamera(mResponseListener);
                                } else {
                                    mCamera.formatCameraSDCard(mResponseListener);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Assigned when the activity is constructed, so it exists before onCreate or any click passes
     * it to a command.
     */
    private final SJCamResponseListener<SJCamResponse> mResponseListener = new SJCamResponseListener<SJCamResponse>() {
        @Override
        public void onResponseSuccess(SJCamResponse data) {
            onRefreshCameraConfig();
        }

        @Override
        public void onResponseError() {
            // Posted to the UI thread so the toast works whatever thread reports the error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(CamSettingsActivity.this, R.string.camcore_setting_failed);
                }
            });
        }
    };

    @Override
    public void onRefreshCameraConfig() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws every row from mItems. Nothing here rebuilds that list, so the values
                // shown are whatever the list holds at this point.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeviceRecording() {
    }

    @Override
    public void onCameraDisconnectListener() {
        // With the camera gone there is nothing to configure, so the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            // Detaching both listeners stops the camera from calling back into a destroyed
            // activity.
            mCamera.setRefreshConfigListener(null);
            mCamera.removeCameraDisconnectListener(this);
        }
        mUnbinder.unbind();
    }
}
