/*
 * Robolectric tests that drive the connect, control, settings and media list screens against a
 * camera object that listens on local ports and keeps its storage in a temporary directory. setUp
 * starts that camera and points the app at it through three system properties and a Wi-Fi shadow
 * reporting a DHCP server address. tearDown releases the manager's camera, stops the camera and
 * clears those properties. Each test connects through open(), which taps connect and builds the
 * control screen from the intent the connect screen starts. The camera answers on another thread,
 * so waitFor polls both the camera's own fields and the views while running the main looper.
 */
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

import com.google.android.material.textfield.TextInputLayout;
import com.solnevo.camera.CamConnectionActivity;
import com.solnevo.camera.CamSettingsActivity;
import com.solnevo.camera.CamTests;
import com.solnevo.camera.core.SJCameraSettingItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/** The Allwinner camera's jobs from the connect screen, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerJobsTest {
    /**
     * Temporary directory holding the camera's files; tests write to and read its photo and video
     * subdirectories directly.
     */
    private File card;
    /**
     * Replaced by start(), so a test can restart the camera with a different password.
     */
    private standin.AllwinnerCamera camera;

    @Before
    public void setUp() throws Exception {
        card = Files.createTempDirectory("awcard").toFile();
        // Connections succeed with this password; aWrongPasswordIsRefused restarts the camera with
        // another one.
        start("12345");
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = new DhcpInfo();
        // DhcpInfo keeps an IPv4 address with its first octet in the lowest byte, so the shifts
        // place the octets in that order.
        info.serverAddress = 100 << 16 | 168 << 8 | 192 | 1 << 24; // SJCamera.ALLWINNERHOST
        shadowOf(wifi).setDhcpInfo(info);
        wifi.setWifiEnabled(true);
    }

    private void start(String password) throws Exception {
        camera = new standin.AllwinnerCamera(card, password);
        // The ports are read back from the camera after start and written into the properties, so
        // the app connects to whichever ports it reports.
        camera.start(0, 0);
        System.setProperty("camera.allwinner.host", "127.0.0.1");
        System.setProperty("camera.allwinner.ioctrl.port", "" + camera.ioctrlPort());
        System.setProperty("camera.allwinner.http.port", "" + camera.httpPort());
    }

    @After
    public void tearDown() {
        // The properties are cleared after the camera stops, so the next test's setUp sets its own
        // ports.
        SJCamManager.release();
        camera.stop();
        System.clearProperty("camera.allwinner.host");
        System.clearProperty("camera.allwinner.ioctrl.port");
        System.clearProperty("camera.allwinner.http.port");
    }

    /** Runs the main looper until the condition holds (the camera answers on another thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each wait; 200 rounds of a 20 ms sleep and a 20 ms
        // looper advance give about four seconds of real time, after which the test fails.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(false);
    }

    /** Connects from the connect screen and opens the control screen it starts. */
    AllwCamControlActivity connect() throws Exception {
        return open().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the control screen's
     * lifecycle.
     */
    org.robolectric.android.controller.ActivityController<AllwCamControlActivity> open() throws Exception {
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity takes the start off the shadow's queue.
        waitFor(() -> (next[0] = shadowOf(connection).getNextStartedActivity()) != null);
        // The connect screen must pick the Allwinner control screen for this camera.
        assertEquals(AllwCamControlActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(AllwCamControlActivity.class, next[0]).setup();
    }

    @Test
    public void connectOpensTheControlScreenWithThePreview() throws Exception {
        AllwCamControlActivity activity = connect();
        waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertTrue(SJCamManager.getCamera().hasSdcard);
    }

    @Test
    public void closingAtOnceLeavesNoPreviewStartBehind() throws Exception {
        // The screen is torn down before its delayed preview start; advancing the looper a second
        // then runs anything still posted, which must not throw against the destroyed screen.
        open().pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // the preview starts 1 s after opening
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        // The camera comes back with a password other than the one connections succeed with.
        camera.stop();
        start("54321");
        CamConnectionActivity connection = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        connection.findViewById(R.id.btn_connrction).performClick();
        // The real sleep lets the camera thread answer; the looper is then advanced eleven seconds
        // so the failure is reported as the fail toast, with no screen started.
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
        // One file in the card's photo directory shows the picture was taken; afterwards the
        // shutter must be enabled again and not in its started state.
        waitFor(() -> new File(card, "photo").list().length == 1);
        waitFor(() -> activity.mShutter.isEnabled() && !activity.mShutter.isStart());
    }

    @Test
    public void recordStartsAndStops() throws Exception {
        AllwCamControlActivity activity = connect();
        // With no tab switch the shutter records: the first press must set the camera recording
        // and show the record time, and the second must stop it.
        activity.findViewById(R.id.iv_take).performClick();
        waitFor(() -> camera.recording && activity.mTvRecordtime.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.iv_take).performClick();
        // Only files are counted, so a subdirectory under video does not spoil the count of one.
        waitFor(() -> !camera.recording && new File(card, "video").listFiles(File::isFile).length == 1);
        waitFor(() -> activity.mTvRecordtime.getVisibility() == View.GONE);
    }

    private static int icon(View tab) {
        // Reads the resource id the ImageView's drawable was created from, through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) tab).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void subModesChangeTheTabIconsAndTheShutter() throws Exception {
        AllwCamControlActivity activity = connect();
        SJCamera cam = SJCamManager.getCamera();
        // Each pair is a setting code and the tab icon expected once the camera holds 1 for it;
        // codes 40963 and 41028 are watched on the record tab, the rest on the capture tab. For
        // 41036 the loop sends "1", then waits until the camera stores 1 under 41036 and the
        // capture tab shows selector_a_time_capture.
        int[][] modes = {{41036, R.drawable.selector_a_time_capture}, {41048, R.drawable.selector_a_notton_recorde},
                {41038, R.drawable.selector_a_auto_capture}, {40963, R.drawable.selector_a_loop_recorde}, {41028, R.drawable.selector_a_auto_recorde}};
        for (int[] mode : modes) {
            cam.setting("" + mode[0], "1", null);
            View tab = activity.findViewById(mode[0] == 40963 || mode[0] == 41028 ? R.id.iv_tab_recorde : R.id.iv_tab_capture);
            waitFor(() -> camera.settings.get(mode[0]) == 1 && icon(tab) == mode[1]);
        }
        // The capture tab keeps the icon of the last capture code, 41038, and 40963 reads 0
        // although the loop set it to 1, so the later record code 41028 cleared it.
        assertEquals(R.drawable.selector_a_auto_capture, icon(activity.findViewById(R.id.iv_tab_capture)));
        assertEquals(0, (int) camera.settings.get(40963));
        // countdown capture: the shutter starts the countdown shown in tv_countdown
        ((View) activity.findViewById(R.id.iv_tab_capture).getParent()).performClick();
        activity.findViewById(R.id.iv_take).performClick();
        waitFor(() -> activity.mTvCountDown.getVisibility() == View.VISIBLE && "3".equals(activity.mTvCountDown.getText().toString()));
    }

    @Test
    public void resolutionFromTheMenu() throws Exception {
        AllwCamControlActivity activity = connect();
        // The label first shows the camera's current resolution.
        assertEquals("1080P 30fps", activity.mTvResulotion.getText().toString());
        activity.findViewById(R.id.iv_resulotion_menu).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry; the camera must then hold 1 under 40961 and the label must read
        // 720P 60fps.
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> camera.settings.get(40961) == 1 && "720P 60fps".equals(activity.mTvResulotion.getText().toString()));
    }

    /**
     * Returns the index, as onCamSettingsClick takes it, of the first parameter with the given
     * type and, when cmd is not null, that command; throws AssertionError with cmd as its message
     * when none matches.
     */
    private static int position(SJCamera cam, int type, String cmd) {
        List<SJCameraSettingItem> items = cam.getCameraParams();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type && (cmd == null || cmd.equals(items.get(i).cmd))) return i;
        }
        throw new AssertionError(cmd);
    }

    @Test
    public void settingsScreenListToggleWifiFormatReset() throws Exception {
        AllwCamControlActivity control = connect();
        shadowOf(control).clickMenuItem(R.id.menu_cam_settings);
        // The settings screen is built from the intent the menu item started.
        CamSettingsActivity settings = Robolectric.buildActivity(CamSettingsActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        SJCamera cam = SJCamManager.getCamera();
        // The toggle moves 40973 to 1 and the list pick stores index 2 under 40967; the reset at
        // the end must bring both back to 0.
        settings.onCamSettingsClick(position(cam, SJCameraSettingItem.Type.TOGGLE, "40973"));
        waitFor(() -> camera.settings.get(40973) == 1);
        settings.onCamSettingsClick(position(cam, SJCameraSettingItem.Type.LIST, "40967"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        waitFor(() -> camera.settings.get(40967) == 2);
        // No command is given, so the first WIFISETTING item is used; the name and password typed
        // in its dialog must reach the camera's ssid and password.
        settings.onCamSettingsClick(position(cam, SJCameraSettingItem.Type.WIFISETTING, null));
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog wifi = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) wifi.findViewById(R.id.til_name)).getEditText().setText("MyCam");
        ((TextInputLayout) wifi.findViewById(R.id.til_password)).getEditText().setText("secret123");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "MyCam".equals(camera.ssid) && "secret123".equals(camera.wifiPassword));
        // A file put on the card before formatting makes the empty photo directory afterwards a
        // real check.
        new File(card, "photo/20240101_100000.jpg").createNewFile();
        settings.onCamSettingsClick(position(cam, SJCameraSettingItem.Type.FORMATSDCARD, null));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(card, "photo").list().length == 0);
        settings.onCamSettingsClick(position(cam, SJCameraSettingItem.Type.RESET, null));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> camera.settings.get(40973) == 0 && camera.settings.get(40967) == 0);
    }

    @Test
    public void sdCardEventsAndLostLink() throws Exception {
        AllwCamControlActivity activity = connect();
        // The camera reports its card removed, and the app's camera object must follow before the
        // shutter is pressed.
        camera.setSdCard(false);
        waitFor(() -> !SJCamManager.getCamera().hasSdcard);
        activity.findViewById(R.id.iv_take).performClick();
        ShadowLooper.idleMainLooper();
        // Without a card the shutter shows the check-card toast and does not start recording.
        assertEquals(activity.getString(R.string.camcore_tip_check_sdcard), ShadowToast.getTextOfLatestToast());
        assertFalse(camera.recording);
        camera.setSdCard(true);
        waitFor(() -> SJCamManager.getCamera().hasSdcard);
        // Dropping the link must close the control screen and show the check-Wi-Fi toast.
        camera.dropLink();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.check_wifi), ShadowToast.getTextOfLatestToast());
    }

    /** No control of AllwCamControlActivity calls shutdown(); the camera's call powers it off and the screen closes on the lost link. */
    @Test
    public void shutdownPowersTheCameraOff() throws Exception {
        AllwCamControlActivity activity = connect();
        SJCamManager.getCamera().shutdown();
        waitFor(() -> camera.poweredOff && activity.isFinishing());
    }

    @Test
    public void mediaListShowsTheCardFiles() throws Exception {
        // The files are on the card before connecting, so the list's first load sees them.
        new File(card, "photo/20240102_090000.jpg").createNewFile();
        new File(card, "photo/20240102_090500.jpg").createNewFile();
        new File(card, "video/20240101_120000.mp4").createNewFile();
        AllwCamControlActivity control = connect();
        android.app.Activity list = CamTests.openMediaList(control);
        waitFor(() -> CamTests.listed(list) == 2);
        // After listing, a .bmp thumbnail for the video must exist in a .thumb folder under the
        // card's video directory.
        assertTrue(new File(card, "video/.thumb/20240101_120000.bmp").exists());
    }

    @Test
    public void downloadAndDeleteSelectedFiles() throws Exception {
        // Distinct contents let the downloaded copy be matched to the second photo.
        Files.write(new File(card, "photo/20240102_090000.jpg").toPath(), "first photo".getBytes());
        Files.write(new File(card, "photo/20240102_090500.jpg").toPath(), "second photo".getBytes());
        AllwCamControlActivity control = connect();
        android.app.Activity list = CamTests.openMediaList(control);
        waitFor(() -> CamTests.listed(list) == 2);
        // The download is expected under the phone's media path, with the card file's name.
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "20240102_090500.jpg");
        // The StatFs shadow gives the phone's media directory 100 blocks, all free and available,
        // so a space query there gets nonzero values.
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        // The first pass downloads and the second deletes, each after ticking all listed files
        // again.
        for (boolean delete : new boolean[]{false, true}) {
            CamTests.tickAll(list);
            CamTests.bottomBar(list, delete ? R.id.ib_delete : R.id.ib_download);
            if (delete) {
                ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                // Deleting asks for confirmation; the card's photo directory must end up empty.
                waitFor(() -> new File(card, "photo").list().length == 0);
            } else {
                waitFor(() -> local.exists() && "second photo".equals(new String(Files.readAllBytes(local.toPath()))));
                // the download is done: its dialog gone and the list out of choose mode
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && CamTests.page(list).findViewById(R.id.fl_toolbar).getVisibility() == View.GONE);
            }
        }
    }
}
