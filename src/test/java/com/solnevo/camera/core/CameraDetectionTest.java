/*
 * Checks how SJCamera tells camera kinds apart from the DHCP information of the joined Wi-Fi
 * network. Each test sets the shadow WifiManager's DhcpInfo through join. It then calls SJCamera's
 * static checks through kind, which folds the three kind tests and the connection test into one
 * short string such as "Atrue".
 */
package com.solnevo.camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's kind is told from the Wi-Fi network the phone has joined. */
@RunWith(RobolectricTestRunner.class)
public class CameraDetectionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    /** Joins a network whose DHCP server (or, when that is 0, gateway) has the given address. */
    private void join(String server, String gateway) {
        // Wi-Fi is switched on after the DHCP info is set, since the checks also depend on Wi-Fi
        // being enabled, as the last test shows.
        DhcpInfo info = new DhcpInfo();
        info.serverAddress = toInt(server);
        info.gateway = toInt(gateway);
        shadowOf(wifi).setDhcpInfo(info);
        wifi.setWifiEnabled(true);
    }

    private static int toInt(String ip) {
        if (ip == null) return 0;
        String[] p = ip.split("\\.");
        int n = 0;
        for (int i = 3; i >= 0; i--) n = (n << 8) | Integer.parseInt(p[i]);
        return n;
    }

    /** "A" Amba, "L" LY, "W" Allwinner, "-" none of the three; then whether any camera is connected. */
    private String kind() {
        // The ternary order means a network matching several kinds reports the first match: Amba
        // before LY before Allwinner.
        String k = SJCamera.isAMbACamera(context) ? "A" : SJCamera.isLYCamera(context) ? "L"
                : SJCamera.isAllwinnerCamera(context) ? "W" : "-";
        return k + SJCamera.isConnectionCamWifi(context);
    }

    @Test
    public void eachCameraIsToldByItsAddress() {
        join(SJCamera.AMBAHOST, null);
        assertEquals("Atrue", kind());
        join(SJCamera.LYHOST, null);
        assertEquals("Ltrue", kind());
        join(SJCamera.ALLWINNERHOST, null);
        assertEquals("Wtrue", kind());
        join(SJCamera.CAMERA4G_HISI, null);
        // The 4G HiSi network counts as a camera connection but is none of the three kinds.
        assertEquals("-true", kind());
        assertTrue(SJCamera.is4gHiSiCamera(context));
        join(SJCamera.HiSiHost, null);
        assertTrue(SJCamera.isHiSiCamera(context));
    }

    @Test
    public void gatewayCountsWhenNoDhcpServerIsGiven() {
        // The server address is 0, so detection falls back to the gateway.
        join(null, SJCamera.LYHOST);
        assertEquals("Ltrue", kind());
    }

    @Test
    public void aNetworkOfNoCameraOrWifiOffIsNoCamera() {
        // An address matching no camera constant is neither a known kind nor a camera connection.
        join("192.168.5.1", null);
        assertEquals("-false", kind());
        join(SJCamera.AMBAHOST, null);
        // With Wi-Fi off, even the Amba address reports no camera.
        wifi.setWifiEnabled(false);
        assertFalse(SJCamera.isConnectionCamWifi(context));
        assertFalse(SJCamera.isAMbACamera(context));
    }
}
