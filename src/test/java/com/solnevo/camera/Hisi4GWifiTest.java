package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.selnelor.camplayer.HiCamPlayerView;

import java.nio.file.Files;

import m.mifan.module4.dv.LiveCameraManager;
import m.mifan.module4.ui.DvViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Hisi4GCamera;

/** Job 4: a HiSi 4G camera on its own Wi-Fi is found by the LAN scan and shows the RTSP preview. */
@RunWith(RobolectricTestRunner.class)
public class Hisi4GWifiTest {
    private Hisi4GCamera camera;

    @Before
    public void start() throws Exception {
        camera = new Hisi4GCamera(Files.createTempDirectory("hisi4g").toFile(), "sjd007");
        camera.start(0, 0);
        System.setProperty("camera.hisi4g.host", "127.0.0.1");
        // The ports are read back from the server after start, so the app connects to wherever it
        // actually listens.
        System.setProperty("camera.hisi4g.p2p.port", String.valueOf(camera.p2pPort()));
        System.setProperty("camera.hisi4g.rtsp.port", String.valueOf(camera.rtspPort()));
    }

    @After
    public void stop() {
        // getInstances and clearInstances are static, so the camera chosen here would stay set for
        // the next test unless cleared.
        LiveCameraManager.clearInstances();
        camera.stop();
        for (String p : new String[]{"camera.hisi4g.host", "camera.hisi4g.p2p.port", "camera.hisi4g.rtsp.port"}) System.clearProperty(p);
    }

    @Test
    public void lanScanFindsTheCameraAndThePreviewPlaysItsRtspStream() {
        CamTests.join("192.168.11.1");
        CamConnectionActivity c = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        c.findViewById(R.id.btn_connrction).performClick();
        assertTrue(CamTests.until(() -> shadowOf(c).peekNextStartedActivity() != null));
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(DvViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("sjd007", LiveCameraManager.getInstances().getCameraId());

        ActivityController<DvViewActivity> screen = Robolectric.buildActivity(DvViewActivity.class, i).setup();
        DvViewActivity a = screen.get();
        assertTrue(CamTests.until(() -> a.findViewById(m.mifan.module4.R.id.actionRecView).isEnabled()));
        HiCamPlayerView player = (HiCamPlayerView) ((ViewGroup) a.findViewById(m.mifan.module4.R.id.playerAreaView)).getChildAt(0);
        // The surface callback is called directly so that the player starts; the wait below needs
        // exactly one RTSP play on the server.
        player.surfaceCreated(player.getHolder());
        assertTrue(CamTests.until(() -> camera.rtspPlays == 1));
        screen.recreate().pause().stop().destroy(); // the phone turns, then the user leaves the screen
    }
}
