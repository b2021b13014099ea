package com.solnevo.camera.allwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.camera.CamConnectionActivity;
import com.solnevo.camera.R;
import com.solnevo.camera.core.SJCamManager;
import com.solnevo.camera.core.SJCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The Allwinner camera's jobs from the connect screen, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerJobsTest {
    private File card;
    private standin.AllwinnerCamera camera;

    @Before
    public void setUp() throws Exception {
        card = Files.createTempDirectory("awcard").toFile();
        start("12345");
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = new DhcpInfo();
        info.serverAddress = 100 << 16 | 168 << 8 | 192 | 1 << 24; // SJCamera.ALLWINNERHOST
        shadowOf(wifi).setDhcpInfo(info);
        wifi.setWifiEnabled(true);
    }

    private void start(String password) throws Exception {
        camera = new standin.AllwinnerCamera(card, password);
        camera.start(0, 0);
        System.setProperty("camera.allwinner.host", "127.0.0.1");
        System.setProperty("camera.allwinner.ioctrl.port", "" + camera.ioctrlPort());
        System.setProperty("camera.allwinner.http.port", "" + camera.httpPort());
    }

    @After
    public void tearDown() {
        SJCamManager.release();
        camera.stop();
        System.clearProperty("camera.allwinner.host");
        System.clearProperty("camera.allwinner.ioctrl.port");
        System.clearProperty("camera.allwinner.http.port");
    }

    /** Runs the main looper until the condition holds (the camera answers on another thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(false);
    }

    /** Connects from the connect screen and opens the control screen it starts. */
    AllwCamControlActivity connect() throws Exception {
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(connection).getNextStartedActivity()) != null);
        assertEquals(AllwCamControlActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(AllwCamControlActivity.class, next[0]).setup().get();
    }

    @Test
    public void connectOpensTheControlScreenWithThePreview() throws Exception {
        AllwCamControlActivity activity = connect();
        waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertTrue(SJCamManager.getCamera().hasSdcard);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        camera.stop();
        start("54321");
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(connection.getString(R.string.conn_cam_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(connection).getNextStartedActivity());
    }

    @Test
    public void takeAPhoto() throws Exception {
        AllwCamControlActivity activity = connect();
        ((View) activity.findViewById(R.id.iv_tab_capture).getParent()).performClick();
        activity.findViewById(R.id.iv_take).performClick();
        waitFor(() -> new File(card, "photo").list().length == 1);
        waitFor(() -> activity.mShutter.isEnabled() && !activity.mShutter.isStart());
    }

    @Test
    public void recordStartsAndStops() throws Exception {
        AllwCamControlActivity activity = connect();
        activity.findViewById(R.id.iv_take).performClick();
        waitFor(() -> camera.recording && activity.mTvRecordtime.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_take).performClick();
        waitFor(() -> !camera.recording && new File(card, "video").listFiles(File::isFile).length == 1);
        waitFor(() -> activity.mTvRecordtime.getVisibility() == View.GONE);
    }
}
