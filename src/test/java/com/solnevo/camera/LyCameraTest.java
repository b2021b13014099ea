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

    private static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void previewPlaysTheCameraStreamAndRestartsOnItsRefresh() {
        CamControlActivity control = connect();
        com.solnevo.camera.widget.player.SStreamPlayer player = control.findViewById(R.id.ss_video);
        assertTrue(CamTests.until(player::isPlaying));
        assertEquals("rtsp://127.0.0.1:554/xxx.mp4", org.robolectric.util.ReflectionHelpers.getField(player, "path"));
        assertTrue(CamTests.until(() -> cam.clients() == 1));  // the preview can play before the event socket is open; a push before it is lost
        player.stop();
        cam.push(3020, 2);                       // the camera's record-stop event is followed by a stream refresh
        assertTrue(CamTests.until(player::isPlaying));
    }

    @Test
    public void shutterAndVolumeKeysRecordWithTheRecDot() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        CamTests.click(control.findViewById(R.id.iv_take));
        assertTrue(CamTests.until(() -> cam.recordStart > 0 && shown(control, R.id.red_point_layout)));
        assertTrue(CamTests.until(() -> "REC".contentEquals(((android.widget.TextView) control.findViewById(R.id.tv_recordtime)).getText())
                && shown(control, R.id.tv_recordtime)));
        control.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(CamTests.until(() -> cam.recordStart == 0 && !shown(control, R.id.red_point_layout)));
        assertEquals(1, cam.files().size());
    }

    @Test
    public void photoTabThenShutterTakesAPhoto() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> control.findViewById(R.id.jftab).isEnabled()));
        CamTests.click((android.view.View) control.findViewById(R.id.iv_cam_mode_capture).getParent());
        assertTrue(CamTests.until(() -> cam.mode == 0 && control.findViewById(R.id.iv_take).isEnabled()));
        CamTests.click(control.findViewById(R.id.iv_take));
        assertTrue(CamTests.until(() -> cam.files().size() == 1));
        assertTrue(cam.files().get(0).getName().endsWith(".JPG"));
    }

    @Test
    public void resolutionDialogChangesTheResolution() {
        CamControlActivity control = connect();
        CamTests.click(control.findViewById(R.id.iv_resulotion_menu));
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(d.getListView()).performItemClick(1);
        assertTrue(CamTests.until(() -> "1".equals(cam.values.get("2002"))
                && "720P 60fps".contentEquals(((android.widget.TextView) control.findViewById(R.id.tv_size)).getText())));
    }

    @Test
    public void batteryShowsAndALostLinkClosesTheScreen() {
        cam.battery = 1;
        CamControlActivity control = connect();
        android.widget.ImageView battery = control.findViewById(R.id.iv_battery);
        assertTrue(CamTests.until(() -> battery.getDrawable() != null
                && shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.ic_battery_1));
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        cam.stop();
        assertTrue(CamTests.until(control::isFinishing));
        assertEquals(control.getString(R.string.check_wifi), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shutdownTurnsTheCameraOffAndClosesTheScreen() {
        CamControlActivity control = connect();
        CamTests.click(control.findViewById(R.id.iv_shutdown));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CamTests.until(() -> true);
        assertTrue(control.isFinishing());
        assertTrue(CamTests.until(() -> !cam.on));
    }

    private static int position(int type, String cmd) {
        java.util.List<com.solnevo.camera.core.SJCameraSettingItem> items = SJCamManager.getCamera().getCameraParams();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).type == type && (cmd == null || cmd.equals(items.get(i).cmd))) return i;
        throw new AssertionError(cmd);
    }

    @Test
    public void settingsScreenListToggleWifiFormatReset() throws Exception {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        shadowOf(control).clickMenuItem(R.id.menu_cam_settings);
        CamSettingsActivity settings = Robolectric.buildActivity(CamSettingsActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.TOGGLE, "2007"));
        assertTrue(CamTests.until(() -> "1".equals(cam.values.get("2007"))));
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.LIST, "1002"));
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertTrue(CamTests.until(() -> "2".equals(cam.values.get("1002"))));

        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.WIFISETTING, null));
        CamTests.until(() -> true);
        androidx.appcompat.app.AlertDialog wifi = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.google.android.material.textfield.TextInputLayout name = wifi.findViewById(R.id.til_name), pass = wifi.findViewById(R.id.til_password);
        name.getEditText().setText("MyCam");
        pass.getEditText().setText("short");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(settings.getString(R.string.camcore_wifi_password_length_wrong), String.valueOf(pass.getError()));
        name.getEditText().setText("123456789012345678901234567890123");   // 33 characters
        pass.getEditText().setText("secret123");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(settings.getString(R.string.camcore_wifi_tip_wrong_format), String.valueOf(name.getError()));
        assertTrue(wifi.isShowing());
        name.getEditText().setText("MyCam");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> "MyCam".equals(cam.ssid) && "secret123".equals(cam.password)));

        new File(cam.folder, "DCIM/PHOTO").mkdirs();
        assertTrue(new File(cam.folder, "DCIM/PHOTO/IMG_0001.JPG").createNewFile());
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.FORMATSDCARD, null));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> cam.files().isEmpty()));
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.RESET, null));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> "0".equals(cam.values.get("2007")) && "0".equals(cam.values.get("1002"))));
    }
}
