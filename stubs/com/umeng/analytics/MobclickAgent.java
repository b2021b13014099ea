/*
 * Stand-in for the Umeng analytics SDK (not served by any registry here): the members that
 * utils/UMEvent calls, recording and sending nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> map) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void setCheckDevice(boolean check) {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }
}
