/*
 * Runs an LyCamera server on loopback with the ZD68B parameter files and a temporary card folder,
 * and routes the app to it through system properties. It joins a Wi-Fi network at the camera's
 * fixed host, then drives the connect, control, settings, media-list and preview screens. Replies
 * and pushed events arrive off the main thread, so most checks poll with CamTests.until. They poll
 * either the server's state (open clients, mode, stored values, card files) or a view. connect()
 * is the shared entry point: it presses connect, expects the control screen's intent and builds
 * that screen. Teardown releases SJCamManager's shared camera before stopping the server.
 */
package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * mediaListLoadsPageAfterPage replaces this with a camera on the same card folder, so
     * stopCamera always stops the current one.
     */
    private LyCamera cam;

    @Before
    public void setUp() throws Exception {
        // The last argument false selects unpaged list answers; the paged test passes true.
        cam = new LyCamera(new File("src/main/assets/caparams/ZD68B"), tmp.newFolder("card"), false);
        startCamera();
    }

    private void startCamera() throws Exception {
        // The ports are read back after start and published as properties, which the app's camera
        // code reads.
        cam.start(0, 0);
        System.setProperty("camera.ly.host", "127.0.0.1");
        System.setProperty("camera.ly.http.port", String.valueOf(cam.httpPort()));
        System.setProperty("camera.ly.event.port", String.valueOf(cam.eventPort()));
        // Joining at LYHOST is what makes connect find this camera;
        // aNetworkOfNoCameraShowsTheCheckWifiDialog joins another address and gets the check-Wi-Fi
        // dialog instead.
        CamTests.join(SJCamera.LYHOST);
    }

    @After
    public void stopCamera() {
        // SJCamManager holds its camera statically, so it must be released or it would stay set
        // for the next test.
        SJCamManager.release();
        cam.stop();
    }

    /** Connects from the connect screen and opens the control screen on it. */
    private CamControlActivity connect() {
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        // Connecting runs asynchronously, so the wait polls until an intent is queued; peek leaves
        // that intent for getNextStartedActivity below.
        assertTrue(CamTests.until(() -> shadowOf(conn).peekNextStartedActivity() != null));
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(CamControlActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent hands the control screen its extras; only the activity
        // is returned and the controller is dropped.
        ActivityController<CamControlActivity> c = Robolectric.buildActivity(CamControlActivity.class, next).setup();
        return c.get();
    }

    @Test
    public void aNetworkOfNoCameraShowsTheCheckWifiDialog() {
        CamTests.join("192.168.5.1");
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        // There is no wait here: the dialog is already showing right after the click.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(conn.getString(R.string.check_wifi), ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void connectOpensTheControlScreen() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));      // the event socket is open
        // Right after connecting, the label must show the starting resolution 1080P 30fps;
        // resolutionDialogChangesTheResolution moves it to 720P 60fps.
        assertEquals("1080P 30fps", ((android.widget.TextView) control.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void connectWithoutTheCamerasOptionListKeepsTheModelsLists() {
        // With the server's option list turned off, connecting must still complete and open the
        // event socket using only the model's lists.
        cam.menuList = false;
        connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
    }

    @Test
    public void connectWithTheModelsParamsSwitchedOffUsesTheLyCamParams() {
        // JSON with is_enabled false, stored under the model key ZD68B in camera_params, switches
        // the model's params off; commit writes before connect reads.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("camera_params", 0).edit()
                .putString("ZD68B", "{\"is_enabled\":false}").commit();
        connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
    }

    @Test
    public void connectingAgainOpensANewEventSocket() {
        connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        CamControlActivity again = connect();                 // the same camera connected again: its first event socket is closed
        // The server counts each event socket opened, so the second connection makes 2 even though
        // the first socket has closed.
        assertTrue(CamTests.until(() -> cam.clients() == 2));
        cam.push(3020, 1);                                     // record start
        // The record dot shows on the second control screen, which proves the push came through
        // the new socket.
        assertTrue(CamTests.until(() -> shown(again, R.id.red_point_layout)));
    }

    @Test
    public void aModeChangeAnswersItsCaller() {
        connect();
        java.util.List<Boolean> done = new java.util.ArrayList<>();
        // Mode 0 is the one photoTabThenShutterTakesAPhoto reaches through the capture tab. The
        // listener records the success flag, or false on error.
        SJCamManager.getCamera().changeCameraMode(0, new com.solnevo.camera.core.callback.SJCamResponseListener<com.solnevo.camera.core.SJCamResponse>() {
            public void onResponseSuccess(com.solnevo.camera.core.SJCamResponse r) { done.add(r.isSuccess()); }
            public void onResponseError() { done.add(false); }
        });
        assertTrue(CamTests.until(() -> !done.isEmpty()));
        // "[true]" means exactly one successful answer; a repeated callback would show two
        // entries.
        assertEquals("[true]", done.toString());
        assertEquals(0, cam.mode);
    }

    private static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void previewPlaysTheCameraStreamAndRestartsOnItsRefresh() {
        CamControlActivity control = connect();
        com.solnevo.camera.widget.player.SStreamPlayer player = control.findViewById(R.id.ss_video);
        assertTrue(CamTests.until(player::isPlaying));
        // The path is read reflectively from the player's path field and must be the RTSP URL on
        // loopback.
        assertEquals("rtsp://127.0.0.1:554/xxx.mp4", org.robolectric.util.ReflectionHelpers.getField(player, "path"));
        assertTrue(CamTests.until(() -> cam.clients() == 1));  // the preview can play before the event socket is open; a push before it is lost
        player.stop();
        cam.push(3020, 2);                       // the camera's record-stop event is followed by a stream refresh
        assertTrue(CamTests.until(player::isPlaying));
        // Playback restarts with the same path and camera and is stopped before it opens.
        player.play(org.robolectric.util.ReflectionHelpers.getField(player, "path"), SJCamManager.getCamera());
        player.stop();                           // stopped while the stream is still opening
        // A condition that is already true just drains the main looper once, so anything the
        // cut-off open posted runs before the check.
        CamTests.until(() -> true);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aSwipeOnATwoLensCameraShowsTheOtherViewASecondAfterTheCameraAnswers() throws Exception {
        // The server reports two lenses, which lets a swipe switch views.
        cam.twoLenses = true;
        CamControlActivity control = connect();
        com.solnevo.camera.widget.player.SStreamPlayer player = control.findViewById(R.id.ss_video);
        assertTrue(CamTests.until(player::isPlaying));
        // This is a right-to-left fling: down at x 300 and up at x 100, 90 ms apart, with x
        // velocity -2000.
        player.onFling(android.view.MotionEvent.obtain(0, 0, 0, 300, 100, 0), android.view.MotionEvent.obtain(0, 90, 1, 100, 100, 0), -2000, 0);
        android.view.View cover = control.findViewById(R.id.ic_cover);
        // Command 3028 in the server's log marks the switch request as sent.
        assertTrue(CamTests.until(() -> cam.log.stream().anyMatch(c -> c.startsWith("3028 "))));
        for (int i = 0; i < 25; i++) {           // the answer is handled; the main thread goes on, the clock stands
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // The 25 rounds take about 500 ms of real time but advance no looper time, so the cover is
        // still up. The until below then moves the clock 20 ms a round, past the one-second delay.
        assertEquals(android.view.View.VISIBLE, cover.getVisibility());
        assertTrue(CamTests.until(() -> cover.getVisibility() == android.view.View.INVISIBLE && player.isPlaying()));
    }

    @Test
    public void shutterAndVolumeKeysRecordWithTheRecDot() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        // In the starting mode a shutter tap records: the server's recordStart becomes non-zero
        // and the red dot shows.
        CamTests.click(control.findViewById(R.id.iv_take));
        assertTrue(CamTests.until(() -> cam.recordStart > 0 && shown(control, R.id.red_point_layout)));
        assertTrue(CamTests.until(() -> "REC".contentEquals(((android.widget.TextView) control.findViewById(R.id.tv_recordtime)).getText())
                && shown(control, R.id.tv_recordtime)));
        // Volume down acts as the shutter and stops recording; the one file on the card is the
        // recorded video.
        control.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(CamTests.until(() -> cam.recordStart == 0 && !shown(control, R.id.red_point_layout)));
        assertEquals(1, cam.files().size());
    }

    @Test
    public void photoTabThenShutterTakesAPhoto() {
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> control.findViewById(R.id.jftab).isEnabled()));
        // The capture icon sits inside the tab view, so the parent is tapped.
        CamTests.click((android.view.View) control.findViewById(R.id.iv_cam_mode_capture).getParent());
        control.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP));  // while the mode changes: no shutter
        // The mode change is complete once the server's mode is 0 and the shutter is enabled
        // again.
        assertTrue(CamTests.until(() -> cam.mode == 0 && control.findViewById(R.id.iv_take).isEnabled()));
        CamTests.click(control.findViewById(R.id.iv_take));
        assertTrue(CamTests.until(() -> cam.files().size() == 1));
        assertTrue(cam.files().get(0).getName().endsWith(".JPG"));
        // A photo must not start a recording.
        assertEquals(0, cam.recordStart);
    }

    @Test
    public void aShutterSoundThatFailsStillEndsThePhoto() {
        // Each sound lasts 100 ms. At 5 ms the player starts asserting on wrong-state calls, and
        // at 10 ms it raises MEDIA_ERROR_UNKNOWN, so the sound ends in an error instead of
        // completing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo sound = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0);
            sound.scheduleEventAtOffset(5, (player, shadow) ->       // from here a call in a wrong state fails, as on a phone
                    shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
            sound.scheduleErrorAtOffset(10, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return sound;
        });
        CamControlActivity control = connect();
        assertTrue(CamTests.until(() -> control.findViewById(R.id.jftab).isEnabled()));
        CamTests.click((android.view.View) control.findViewById(R.id.iv_cam_mode_capture).getParent());
        assertTrue(CamTests.until(() -> cam.mode == 0 && control.findViewById(R.id.iv_take).isEnabled()));
        CamTests.click(control.findViewById(R.id.iv_take));
        // The photo must land on the card and shutterFinish must be set, even though the sound
        // failed.
        assertTrue(CamTests.until(() -> cam.files().size() == 1 && SJCamManager.getCamera().shutterFinish));
    }

    @Test
    public void resolutionDialogChangesTheResolution() {
        CamControlActivity control = connect();
        CamTests.click(control.findViewById(R.id.iv_resulotion_menu));
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Row 1 of the list must store "1" for parameter 2002 and relabel the size as 720P 60fps.
        shadowOf(d.getListView()).performItemClick(1);
        assertTrue(CamTests.until(() -> "1".equals(cam.values.get("2002"))
                && "720P 60fps".contentEquals(((android.widget.TextView) control.findViewById(R.id.tv_size)).getText())));
    }

    @Test
    public void batteryShowsAndALostLinkClosesTheScreen() {
        // Battery level 1 must show mipmap ic_battery_1, which is checked through the drawable's
        // resource id.
        cam.battery = 1;
        CamControlActivity control = connect();
        android.widget.ImageView battery = control.findViewById(R.id.iv_battery);
        assertTrue(CamTests.until(() -> battery.getDrawable() != null
                && shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.ic_battery_1));
        assertTrue(CamTests.until(() -> cam.clients() == 1));
        // Stopping the server cuts the link; the control screen must then finish and toast the
        // check-Wi-Fi message.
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
        // This drains the main looper once so the work posted by the confirm runs.
        CamTests.until(() -> true);
        assertTrue(control.isFinishing());
        // The server's on flag drops once the app's power-off command arrives.
        assertTrue(CamTests.until(() -> !cam.on));
    }

    private static int position(int type, String cmd) {
        // Returns the index of the first setting row with the given type and, if cmd is not null,
        // that command. If nothing matches, it throws AssertionError carrying cmd.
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
        // Tapping the 2007 toggle row must store "1" on the server.
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.TOGGLE, "2007"));
        assertTrue(CamTests.until(() -> "1".equals(cam.values.get("2007"))));
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.LIST, "1002"));
        // Row 2 of the 1002 list must store "2".
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertTrue(CamTests.until(() -> "2".equals(cam.values.get("1002"))));

        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.WIFISETTING, null));
        // Draining the looper lets the Wi-Fi dialog show before it is read.
        CamTests.until(() -> true);
        androidx.appcompat.app.AlertDialog wifi = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.google.android.material.textfield.TextInputLayout name = wifi.findViewById(R.id.til_name), pass = wifi.findViewById(R.id.til_password);
        name.getEditText().setText("MyCam");
        pass.getEditText().setText("short");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The 5-character password gets the length error, and the dialog stays open.
        assertEquals(settings.getString(R.string.camcore_wifi_password_length_wrong), String.valueOf(pass.getError()));
        name.getEditText().setText("123456789012345678901234567890123");   // 33 characters
        pass.getEditText().setText("secret123");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The 33-character name gets the format error while the password is valid, and the dialog
        // stays open.
        assertEquals(settings.getString(R.string.camcore_wifi_tip_wrong_format), String.valueOf(name.getError()));
        assertTrue(wifi.isShowing());
        name.getEditText().setText("MyCam");
        wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The valid pair must reach the server's ssid and password.
        assertTrue(CamTests.until(() -> "MyCam".equals(cam.ssid) && "secret123".equals(cam.password)));

        new File(cam.folder, "DCIM/PHOTO").mkdirs();
        // A file on the card gives the format something to remove.
        assertTrue(new File(cam.folder, "DCIM/PHOTO/IMG_0001.JPG").createNewFile());
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.FORMATSDCARD, null));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> cam.files().isEmpty()));
        settings.onCamSettingsClick(position(com.solnevo.camera.core.SJCameraSettingItem.Type.RESET, null));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset brings both 2007 and 1002 back to "0".
        assertTrue(CamTests.until(() -> "0".equals(cam.values.get("2007")) && "0".equals(cam.values.get("1002"))));
        assertTrue(CamTests.until(control::isFinishing));      // a reset camera is connected again
        // The control screen hands over to the connect screen.
        assertEquals(CamConnectionActivity.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
    }

    private void card(String path, String text) throws Exception {
        // The path is relative to the camera's card folder; CamTests.write creates missing parent
        // folders.
        CamTests.write(new File(cam.folder, path), text);
    }

    @Test
    public void mediaListTabsRefreshDownloadAndDelete() throws Exception {
        card("DCIM/PHOTO/IMG_0001.JPG", "first photo");
        card("DCIM/PHOTO/IMG_0002.JPG", "second photo");
        card("DCIM/MOVIE/VID_0001.MP4", "a video");
        android.app.Activity list = CamTests.openMediaList(connect());
        // The first tab lists only the two photos; the video appears on tab 1.
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.toolbar).findViewWithTag("TabLayout");
        tabs.getTabAt(1).select();
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        tabs.getTabAt(0).select();
        card("DCIM/PHOTO/IMG_0003.JPG", "third photo");      // pull to refresh shows the new photo
        CamTests.pullToRefresh(list);
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 3));

        // Downloads land in the media path under lower-cased names, so IMG_0002.JPG becomes
        // img_0002.jpg.
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "img_0002.jpg");
        // This registers 100 total, free and available blocks for the media folder, so the
        // download has a space figure to read.
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> local.exists() && new File(local.getParent(), "img_0003.jpg").exists()));
        // The local copy must hold the card file's exact bytes.
        assertEquals("second photo", new String(java.nio.file.Files.readAllBytes(local.toPath())));

        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_delete);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting all three photos leaves the video as the card's only file, while the photo tab
        // lists none.
        assertTrue(CamTests.until(() -> cam.files().size() == 1 && CamTests.listed(list) == 0));
    }

    /** Opens the media list from the control screen; returns its controller. */
    private static ActivityController<com.solnevo.camera.medialib.medialist.MediaListActivity> mediaList(CamControlActivity control) {
        CamTests.click(control.findViewById(R.id.iv_medialib));
        return Robolectric.buildActivity(com.solnevo.camera.medialib.medialist.MediaListActivity.class, shadowOf(control).getNextStartedActivity()).setup();
    }

    @Test
    public void mediaListDownloadAndDeleteGoOnAfterTheScreenCloses() throws Exception {
        card("DCIM/PHOTO/IMG_0001.JPG", "first photo");
        card("DCIM/PHOTO/IMG_0002.JPG", "second photo");
        CamControlActivity control = connect();
        ActivityController<com.solnevo.camera.medialib.medialist.MediaListActivity> c = mediaList(control);
        assertTrue(CamTests.until(() -> CamTests.listed(c.get()) == 2));
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "img_0001.jpg");
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(c.get());
        // The debounce flag is set by hand because the button is clicked directly: CamTests.click
        // would also idle the looper before the screen is destroyed.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        CamTests.page(c.get()).findViewById(R.id.ib_download).performClick();
        c.pause().stop().destroy();         // before the download's progress shows
        // Both files must still arrive after the screen is gone.
        assertTrue(CamTests.until(() -> local.exists() && new File(local.getParent(), "img_0002.jpg").exists()));
        // This drains what the downloads posted back to the destroyed screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        ActivityController<com.solnevo.camera.medialib.medialist.MediaListActivity> d = mediaList(control);
        assertTrue(CamTests.until(() -> CamTests.listed(d.get()) == 2));
        CamTests.tickAll(d.get());
        CamTests.bottomBar(d.get(), R.id.ib_delete);
        synchronized (cam) {        // the camera answers the first delete only after the screen has closed
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The confirm's posted work runs, and the screen closes while the lock is still held.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            d.pause().stop().destroy();
        }
        // After the lock is released, both deletes still complete.
        assertTrue(CamTests.until(() -> cam.files().isEmpty()));
    }

    @Test
    public void mediaListLoadsPageAfterPage() throws Exception {
        cam.stop();
        // The new server uses the same card folder, and true selects paged list answers.
        cam = new LyCamera(new File("src/main/assets/caparams/ZD68B"), cam.folder, true);    // firmware with paged lists
        startCamera();
        // %04d gives names IMG_0001 through IMG_0025.
        for (int i = 1; i <= 25; i++) card(String.format("DCIM/PHOTO/IMG_%04d.JPG", i), "photo " + i);
        android.app.Activity list = CamTests.openMediaList(connect());
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 25));
        // The log must record command 4015 with par=01, showing that more than one page was
        // fetched to list all 25.
        assertTrue(cam.log.contains("4015 par=01"));
    }

    @Test
    public void photoPreviewSwipesDeletesAndOpensTheFullView() throws Exception {
        card("DCIM/PHOTO/IMG_0001.JPG", "first photo");
        card("DCIM/PHOTO/IMG_0002.JPG", "second photo");
        // IMG_0001 is dated one hour (3 600 000 ms) earlier, so the newer IMG_0002 comes first in
        // the list and in the preview.
        new File(cam.folder, "DCIM/PHOTO/IMG_0001.JPG").setLastModified(System.currentTimeMillis() - 3600_000);
        android.app.Activity list = CamTests.openMediaList(connect());
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
        androidx.appcompat.app.AppCompatActivity pre = Robolectric.buildActivity(com.solnevo.camera.medialib.mediadetails.MediaPreActivity.class,
                CamTests.tap(list, 0)).setup().get();
        androidx.appcompat.widget.Toolbar bar = pre.findViewById(R.id.toolbar);
        assertEquals("1/2", bar.getTitle().toString());
        ((androidx.viewpager.widget.ViewPager) pre.findViewById(R.id.viewpager)).setCurrentItem(1);   // swipe to the older photo
        assertEquals("2/2", bar.getTitle().toString());
        CamTests.click(pre.findViewById(R.id.ib_delete));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the title counts 1/1, and only IMG_0002 is left on the card.
        assertTrue(CamTests.until(() -> "1/1".contentEquals(bar.getTitle())));
        assertEquals("IMG_0002.JPG", cam.files().get(0).getName());
        assertEquals(1, cam.files().size());

        android.view.View page = ((android.view.ViewGroup) pre.findViewById(R.id.viewpager)).getChildAt(0);
        page.performClick();
        Intent full = shadowOf(pre).getNextStartedActivity();
        // The full view loads the photo over HTTP from the camera's port and card path.
        assertEquals("http://127.0.0.1:" + cam.httpPort() + "/DCIM/PHOTO/IMG_0002.JPG", full.getStringExtra("EXTRA_PATH"));
        android.app.Activity view = Robolectric.buildActivity(com.solnevo.camera.medialib.mediadetails.PhotoViewActivity.class, full).setup().get();
        uk.co.senab.photoview.PhotoView photo = (uk.co.senab.photoview.PhotoView) ((android.view.ViewGroup) view.findViewById(R.id.container)).getChildAt(0);
        photo.setScale(2f);                                  // zooms
        photo.getOnViewTapListener().onViewTap(photo, 1, 1); // a tap closes it
        // Tapping the zoomed photo finishes the full view.
        assertTrue(view.isFinishing());
    }
}
