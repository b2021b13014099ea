package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import standin.LyCamera;

/** The LY camera's jobs through the app's screens, against the stand-in LY camera on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LyCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LyCamera cam;

    @Before
    public void startCamera() throws Exception {
        cam = new LyCamera(new File("src/main/assets/caparams/ZD68B"), tmp.newFolder("card"), false);
        cam.start(0, 0);
        System.setProperty("camera.ly.host", "127.0.0.1");
        System.setProperty("camera.ly.http.port", String.valueOf(cam.httpPort()));
        System.setProperty("camera.ly.event.port", String.valueOf(cam.eventPort()));
        CamTests.join(SJCamera.LYHOST);
    }

    @After
    public void stopCamera() {
        SJCamManager.release();
        cam.stop();
    }

    /** Connects from the connect screen and opens the control screen on it. */
    private CamControlActivity connect() {
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        assertTrue(CamTests.until(() -> shadowOf(conn).peekNextStartedActivity() != null));
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(CamControlActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CamControlActivity> c = Robolectric.buildActivity(CamControlActivity.class, next).setup();
        return c.get();
    }

    @Test
    public void aNetworkOfNoCameraShowsTheCheckWifiDialog() {
        CamTests.join("192.168.5.1");
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(conn.getString(R.string.check_wifi), ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void connectOpensTheControlScreen() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));      // the event socket is open
        assertEquals("1080P 30fps", ((android.widget.TextView) control.findViewById(R.id.tv_size)).getText().toString());
    }
}
