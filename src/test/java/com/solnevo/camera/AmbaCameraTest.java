package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.AmbaCamera;

/** The Amba camera's jobs (A12 and SJ8Pro) through the app's screens, against the stand-in Amba camera on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AmbaCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AmbaCamera cam;

    private void startCamera(String model) throws Exception {
        cam = new AmbaCamera(new File("src/main/assets/caparams/" + model), tmp.newFolder(model));
        cam.start(0, 0, 0);
        System.setProperty("camera.amba.host", "127.0.0.1");
        System.setProperty("camera.amba.cmd.port", String.valueOf(cam.cmdPort()));
        System.setProperty("camera.amba.http.port", String.valueOf(cam.httpPort()));
        System.setProperty("camera.amba.data.port", String.valueOf(cam.dataPort()));
        CamTests.join(SJCamera.AMBAHOST);
    }

    @After
    public void stopCamera() {
        SJCamManager.release();
        if (cam != null) cam.stop();
    }

    /** Connects from the connect screen; returns the control screen it opens. */
    private <A extends Activity> A connect(Class<A> expected) {
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        assertTrue(CamTests.until(() -> shadowOf(conn).peekNextStartedActivity() != null));
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void connectOpensTheControlScreenOfTheModel() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        assertEquals("1080P 60fps", ((TextView) control.findViewById(R.id.tv_size)).getText().toString());
        SJCamManager.release();
        cam.stop();
        startCamera("SJCAMSJ8PRO");
        connect(CamControlSJ8ProActivity.class);
    }
}
