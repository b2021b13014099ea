/*
 * Marshals calls onto an SJCamera through this Handler's message queue, so the camera's sync
 * methods run on the handler's looper thread instead of the caller's. Each public method only
 * enqueues a message, and handleMessage reads the camera back from a weak reference and dispatches
 * by message type. Battery refresh is a self-rescheduling loop that startRefreshBatteryStatus
 * begins and that stopRefreshBatteryStatus or clearing NEED_BATTERY_STATE ends. After release,
 * queued messages are dropped and any later ones are ignored on arrival.
 */
package com.solnevo.camera.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CameraHandler extends Handler {
    public static final int MSG_CAM_EVENT = 1;//发送消息
    public static final int MSG_CAM_RECORD_TIME = 2;//设置mStartWorkTime设置录影时间
    public static final int MSG_CAM_REFRESH_BATTERY_STATUS = 3;
    /**
     * Weak so this handler does not keep the camera alive; once it is collected, every message is
     * discarded unhandled.
     */
    private WeakReference<SJCamera> mCamera;
    /**
     * Read on each battery tick; when false, the tick passes without rescheduling, which ends the
     * loop.
     */
    public boolean NEED_BATTERY_STATE = true;
    public static final int MSG_CAM_DISCONNECT = 4;
    public static final int MSG_CAM_REFRESH_CONFIG = 5;
    public static final int MSG_CAM_REFRESH_RESOLUTION = 6;
    public static final int MSG_CAM_REFRESH_STREAM = 7;
    public static final int MSG_CAM_REFRESH_CONFIG_RECORDING = 8;//获取录像状态更新config
    private boolean isRelease;

    public CameraHandler(SJCamera camera) {
        this.mCamera = new WeakReference<>(camera);
    }

    public void sendCamEvent(int cmd) {
        sendCamEvent(cmd, null, 0);
    }

    public void sendCamEvent(int cmd, Bundle bundle) {
        sendCamEvent(cmd, bundle, 0);
    }

    public boolean sendCamEvent(int cmd, Bundle bundle, long delay) {
        // Removes a pending MSG_CAM_EVENT whose obj is this cmd; Handler compares obj by identity,
        // and obj is set to the boxed cmd below for this match.
        this.removeMessages(MSG_CAM_EVENT, cmd);
        Message msg = this.obtainMessage();
        msg.what = MSG_CAM_EVENT;
        msg.arg1 = cmd;
        msg.obj = cmd;
        // With a null bundle, msg.getData() on the handling side lazily creates an empty Bundle,
        // so the camera's sendCamEvent receives a Bundle rather than null.
        msg.setData(bundle);
        return this.sendMessageDelayed(msg, delay);
    }

    public void syncCameraRecordTime(String startWorkTime) {
        // Any undelivered earlier start time is discarded first, so the newest one is what reaches
        // the camera.
        this.removeMessages(MSG_CAM_RECORD_TIME);
        Message msg = this.obtainMessage();
        msg.what = MSG_CAM_RECORD_TIME;
        msg.obj = startWorkTime;
        sendMessage(msg);
    }

    public void stopRefreshBatteryStatus() {
        this.removeMessages(MSG_CAM_REFRESH_BATTERY_STATUS);
    }

    public void startRefreshBatteryStatus() {
        this.sendEmptyMessage(MSG_CAM_REFRESH_BATTERY_STATUS);
    }

    public void syncCameraLostConnection() {
        sendEmptyMessage(MSG_CAM_DISCONNECT);
    }

    public void syncCameraResolutionChange() {
        sendEmptyMessage(MSG_CAM_REFRESH_RESOLUTION);
    }

    public void syncRefreshConfig() {
        sendEmptyMessage(MSG_CAM_REFRESH_CONFIG);
    }

    public void syncCameraConfigListenerRecording() {
        sendEmptyMessage(MSG_CAM_REFRESH_CONFIG_RECORDING);
    }

    public void release() {
        this.isRelease = true;
        // Clears everything already queued; the flag covers messages sent afterwards, which still
        // enqueue but are ignored when handled.
        this.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        do {
            SJCamera mCamera = this.mCamera.get();
            if (mCamera == null)
                return;
            if (isRelease) return;
            switch (msg.what) {
                case MSG_CAM_EVENT:
                    //发送消息
                    int cmd = msg.arg1;
                    mCamera.sendCamEvent(cmd, msg.getData());
                    break;
                case MSG_CAM_RECORD_TIME:
                    //设置mStartWorkTime设置录影时间
                    String startWorkTime = (String) msg.obj;
                    mCamera.syncCameraRecordTime(startWorkTime);
                    break;
                case MSG_CAM_REFRESH_BATTERY_STATUS:
                    //刷新电池电量
                    if (NEED_BATTERY_STATE) {
                        // With IsCMD set, the refresh first sleeps one second on this handler's
                        // thread, holding back every other queued message meanwhile; an interrupt
                        // skips both the refresh and the reschedule, stopping the loop.
                        if (mCamera.IsCMD) {
                            try {
                                Thread.sleep(1000);
                                mCamera.refreshBatteryStatus();
                                // Reschedules the next tick, so one start message keeps polling
                                // every BATTERY_STATE_TIME until it is removed.
                                sendEmptyMessageDelayed(MSG_CAM_REFRESH_BATTERY_STATUS, SJCamera.BATTERY_STATE_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mCamera.refreshBatteryStatus();
                            sendEmptyMessageDelayed(MSG_CAM_REFRESH_BATTERY_STATUS, SJCamera.BATTERY_STATE_TIME);
                        }
                    }
                    break;
                case MSG_CAM_DISCONNECT:
                    mCamera.syncCameraLostConnection();
                    break;
                case MSG_CAM_REFRESH_CONFIG:
                    mCamera.syncRefreshCameraConfig();
                    break;
                case MSG_CAM_REFRESH_RESOLUTION:
                    mCamera.syncCameraResolutionChange();
                    break;
                case MSG_CAM_REFRESH_CONFIG_RECORDING:
                    mCamera.syncCameraConfigListenerRecording();
                    break;
            }
        } while (false);

    }

}
