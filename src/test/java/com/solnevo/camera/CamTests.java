package com.solnevo.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helpers for the Wi-Fi camera screens: joining a camera's network and waiting on the main looper. */
final class CamTests {
    private CamTests() { }

    /** Joins a Wi-Fi network whose DHCP server has the given address. */
    static void join(String ip) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = new DhcpInfo();
        String[] p = ip.split("\\.");
        for (int i = 3; i >= 0; i--) info.serverAddress = (info.serverAddress << 8) | Integer.parseInt(p[i]);
        shadowOf(wifi).setDhcpInfo(info);
        wifi.setWifiEnabled(true);
    }

    /** Taps the view and runs what the tap posts. ButterKnife's click debouncing is static and re-enabled by a
     *  post that an earlier test's reset looper may have dropped, so it is re-enabled first. */
    static void click(android.view.View v) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 15 s); returns whether it did. */
    static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
