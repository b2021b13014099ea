/*
 * Wraps Umeng MobclickAgent analytics. init configures it with an app key, onResume and onPause
 * forward the activity lifecycle, and the two camera events send the camera name plus the current
 * time in milliseconds.
 */
package com.solnevo.camera.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMEvent {

    public static void eventConnCameraSuccess(Context context, String cameraName) {
        // Success and failure share one payload layout and differ only in event id, "cameraName"
        // or "ConnectError".
        budlerCameraEventPack(context, "cameraName", cameraName);
    }

    public static void eventConnCameraError(Context context, String cameraName) {
        budlerCameraEventPack(context, "ConnectError", cameraName);
    }


    private static void budlerCameraEventPack(Context context, String eventId, String cameraName) {
        Map<String, Object> budler = new HashMap<>();
        budler.put("cameraName", cameraName);
        budler.put("time", System.currentTimeMillis());
        MobclickAgent.onEvent(context, eventId, budler);
    }

    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    public static void init(Context context, String uMengKey) {
        MobclickAgent.UMAnalyticsConfig innerConfig = new MobclickAgent.UMAnalyticsConfig(context, uMengKey, null);
        MobclickAgent.startWithConfigure(innerConfig);
        MobclickAgent.setCheckDevice(false);//去除DeviceId的权限
        // Umeng's own crash capture is turned off, so uncaught exceptions are left to other
        // handlers.
        MobclickAgent.setCatchUncaughtExceptions(false);//关闭自定义捕获
    }
}
