/*
 * Runs each Amba camera job against an AmbaCamera server on loopback for the model under test; the
 * app reaches it through camera.amba.* system properties. Every test starts the camera for one
 * model from its caparams asset and connects through CamConnectionActivity to reach that model's
 * control screen. It then acts on that screen or on the media list it opens, and checks both the
 * screen and the camera's own state: mode, values, files or log. The @After step releases
 * SJCamManager and stops the camera, so no connection carries over between tests.
 */
package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    /**
     * Each test gets fresh folders, so files written for the camera in one test never appear in
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by startCamera; it stays null when that fails before construction, which stopCamera
     * checks.
     */
    private AmbaCamera cam;

    /**
     * The model names both an asset under src/main/assets/caparams and the temp folder. The ports
     * are read back after start and published with the host before anything connects.
     */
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
        // Runs first, whether or not a camera was started; cam is null when startCamera failed
        // before creating it.
        SJCamManager.release();
        if (cam != null) cam.stop();
    }

    /** Connects from the connect screen; returns the control screen it opens. */
    private <A extends Activity> A connect(Class<A> expected) {
        CamConnectionActivity conn = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        conn.findViewById(R.id.btn_connrction).performClick();
        // peek leaves the started Intent in place, so getNextStartedActivity below still takes it.
        assertTrue(CamTests.until(() -> shadowOf(conn).peekNextStartedActivity() != null));
        Intent next = shadowOf(conn).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The control screen is built from the very Intent the connect screen sent, extras
        // included.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void connectOpensTheControlScreenOfTheModel() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        // For ABA12 the size text must read 1080P 60fps with no user action.
        assertEquals("1080P 60fps", ((TextView) control.findViewById(R.id.tv_size)).getText().toString());
        // Same order as stopCamera, so the second model connects from a released manager with the
        // first camera stopped.
        SJCamManager.release();
        cam.stop();
        startCamera("SJCAMSJ8PRO");
        connect(CamControlSJ8ProActivity.class);
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts, and unlike View.isShown, the ancestors' visibility is not checked.
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void previewPlaysTheLiveStreamWhenTheScreenOpens() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        com.solnevo.camera.widget.player.SStreamPlayer player = control.findViewById(R.id.ss_video);
        assertTrue(CamTests.until(player::isPlaying));
        assertEquals("rtsp://127.0.0.1/live", org.robolectric.util.ReflectionHelpers.getField(player, "path"));
    }

    @Test
    public void shutterStartsAndStopsRecordingWithTheRecDot() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        CamTests.click(control.findViewById(R.id.iv_take));
        // Recording counts as started only when the camera's recordStart is set and the red dot
        // layout is visible.
        assertTrue(CamTests.until(() -> cam.recordStart > 0 && shown(control, R.id.red_point_layout)));
        // the shutter takes the next press once the camera has answered the last one
        assertTrue(CamTests.until(() -> control.findViewById(R.id.iv_take).isEnabled() && SJCamManager.getCamera().shutterFinish));
        CamTests.click(control.findViewById(R.id.iv_take));
        // The second press must stop recording: recordStart back to 0, the dot hidden, and exactly
        // one file left on the camera.
        assertTrue(CamTests.until(() -> cam.recordStart == 0 && !shown(control, R.id.red_point_layout)));
        assertEquals(1, cam.files().size());
    }

    @Test
    public void sj8ProTabsSwitchModeAndTheShutterTakesAPhoto() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamControlSJ8ProActivity control = connect(CamControlSJ8ProActivity.class);
        // Mode tabs are pressed through their icons' parents; the camera's mode must follow, burst
        // capture first, then normal capture.
        CamTests.click((android.view.View) control.findViewById(R.id.iv_cam_mode_capture_shoot).getParent());
        assertTrue(CamTests.until(() -> "burst_capture".equals(cam.mode)));
        CamTests.click((android.view.View) control.findViewById(R.id.iv_cam_mode_capture).getParent());
        // The shutter is pressed only once it is enabled again in normal capture mode.
        assertTrue(CamTests.until(() -> "normal_capture".equals(cam.mode) && control.findViewById(R.id.iv_take).isEnabled()));
        CamTests.click(control.findViewById(R.id.iv_take));
        assertTrue(CamTests.until(() -> cam.files().size() == 1));
        // Normal capture must leave a single JPG on the camera.
        assertTrue(cam.files().get(0).getName().endsWith(".JPG"));
    }

    @Test
    public void resolutionDialogChangesTheResolution() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        CamTests.click(control.findViewById(R.id.iv_resulotion_menu));
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Index 1 picks the second entry, which must set both the camera value and the size text;
        // contentEquals compares the CharSequence text.
        shadowOf(d.getListView()).performItemClick(1);
        assertTrue(CamTests.until(() -> "1080P 30fps".equals(cam.values.get("video_resolution"))
                && "1080P 30fps".contentEquals(((TextView) control.findViewById(R.id.tv_size)).getText())));
    }

    @Test
    public void batteryEventsAndALostLink() throws Exception {
        startCamera("ABA12");
        // Set before connecting, so the level is already 10 when the control screen opens, and the
        // screen must pick ic_battery_4 for it.
        cam.battery = 10;
        CamControlActivity control = connect(CamControlActivity.class);
        android.widget.ImageView battery = control.findViewById(R.id.iv_battery);
        assertTrue(CamTests.until(() -> battery.getDrawable() != null
                && shadowOf(battery.getDrawable()).getCreatedFromResId() == R.mipmap.ic_battery_4));
        // Each cam.notify event must show on screen: menu_on as the settings icon, STORAGE_RUNOUT
        // as a toast.
        cam.notify("menu_on", null);
        assertTrue(CamTests.until(() -> shown(control, R.id.iv_remote_cam_setting)));
        cam.notify("STORAGE_RUNOUT", null);
        assertTrue(CamTests.until(() -> control.getString(R.string.storage_runout).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // Losing the camera mid-session must close the control screen with the check_wifi toast.
        cam.stop();
        assertTrue(CamTests.until(control::isFinishing));
        assertEquals(control.getString(R.string.check_wifi), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shutdownTurnsTheCameraOff() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        CamTests.click(control.findViewById(R.id.iv_shutdown));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Called with a condition that is already true and an unchecked result, so only
        // CamTests.until's own work before returning matters before isFinishing is read.
        CamTests.until(() -> true);
        assertTrue(control.isFinishing());
        // The camera's log must show the cam_off request.
        assertTrue(CamTests.until(() -> cam.log.toString().contains("\"param\":\"cam_off\"")));
    }

    @Test
    public void a12MediaListDownloadsAndDeletesTheSelectedFiles() throws Exception {
        startCamera("ABA12");
        // Two JPGs and one MP4, so the first tab lists 2 and the second tab 1.
        CamTests.write(new File(cam.folder, "240102000/090000A.JPG"), "first photo");
        CamTests.write(new File(cam.folder, "240102000/090500A.JPG"), "second photo");
        CamTests.write(new File(cam.folder, "240101000/120000A.MP4"), "a video");
        Activity list = CamTests.openMediaList(connect(CamControlActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
        // No SD card warning toast may appear while the list loads.
        assertFalse(list.getString(R.string.camcore_tip_check_sdcard).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.toolbar).findViewWithTag("TabLayout")).getTabAt(1).select();
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));

        // The local copy gets a lower-case name: 120000A.MP4 becomes 120000a.mp4.
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "120000a.mp4");
        // 100 total, 100 free and 100 available blocks leave room for the download; the phone-full
        // test uses 0 instead.
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> local.exists()));
        assertEquals("a video", new String(java.nio.file.Files.readAllBytes(local.toPath())));
        // Everything is ticked again before delete. After confirming, only the two photos stay on
        // the camera and the video tab is empty.
        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_delete);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> cam.files().size() == 2 && CamTests.listed(list) == 0));
    }

    @Test
    public void a12DownloadsAFileSentWithoutItsLength() throws Exception {
        startCamera("ABA12");
        // Makes the camera send the file without its length, as the test name says.
        cam.chunked = true;
        CamTests.write(new File(cam.folder, "240102000/090000A.JPG"), "a photo");
        Activity list = CamTests.openMediaList(connect(CamControlActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "090000a.jpg");
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        // The newest dialog before the download is kept so the wait can tell that a new one
        // appeared and has closed.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("a photo", new String(java.nio.file.Files.readAllBytes(local.toPath())));
    }

    @Test
    public void sj8ProDownloadsOverItsDataPortWithTheMd5Check() throws Exception {
        startCamera("SJCAMSJ8PRO");
        // On SJCAMSJ8PRO the files sit at the top of cam.folder, not in subfolders.
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "first photo");
        CamTests.write(new File(cam.folder, "FILE0002.JPG"), "second photo");
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "file0002.jpg");
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_download);
        // Both files must arrive and the last dialog must be closed before the content is read.
        assertTrue(CamTests.until(() -> local.exists() && new File(local.getParent(), "file0001.jpg").exists()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("second photo", new String(java.nio.file.Files.readAllBytes(local.toPath())));
    }

    @Test
    public void sj8ProDropsADownloadWhoseMd5DiffersFromTheCameras() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "a photo");
        // Sets the camera up for the md5 mismatch named by the test, after which no local copy may
        // remain.
        cam.lost = 2;
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "file0001.jpg");
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> cam.log.toString().contains("\"msg_id\":1285") // the download's own dialog has closed
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != before && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(local.exists());
    }

    @Test
    public void sj8ProGoesOnPastAFileTheCameraNoLongerHas() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "first photo");
        CamTests.write(new File(cam.folder, "FILE0002.JPG"), "second photo");
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
        assertTrue(new File(cam.folder, "FILE0001.JPG").delete());     // gone from the card since the list was read
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "file0002.jpg");
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 100, 100);
        CamTests.tickAll(list);
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> local.exists()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // The vanished file is skipped: file0002 still arrives and no file0001.jpg is made.
        assertFalse(new File(local.getParent(), "file0001.jpg").exists());
    }

    @Test
    public void sj8ProDownloadEndsWhenThePhoneIsFull() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "a photo");
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        File local = new File(com.solnevo.camera.utils.FileUtils.getMediaPath(), "file0001.jpg");
        // 0 free and 0 available blocks out of 100 make the phone count as full, so no local file
        // may appear.
        org.robolectric.shadows.ShadowStatFs.registerStats(local.getParent(), 100, 0, 0);
        CamTests.tickAll(list);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        CamTests.bottomBar(list, R.id.ib_download);
        assertTrue(CamTests.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(local.exists());
    }

    @Test
    public void sj8ProPullToRefreshListsNewFiles() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "a photo");
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        // Written after the first listing, so only the refresh can show it.
        CamTests.write(new File(cam.folder, "FILE0002.JPG"), "a new photo");
        CamTests.pullToRefresh(list);
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 2));
    }

    @Test
    public void sj8ProPhotoAndVideoListsAskedTogetherBothGetTheirFiles() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "a photo");
        CamTests.write(new File(cam.folder, "FILE0002.MP4"), "a video");
        connect(CamControlSJ8ProActivity.class);
        java.util.List<String> got = new java.util.ArrayList<>();
        // Both requests go out back to back without waiting for the first answer.
        for (SJCamera.MediaType type : new SJCamera.MediaType[]{SJCamera.MediaType.PHOTO, SJCamera.MediaType.VIDEO}) {
            SJCamManager.getCamera().getMediaList(type, new com.solnevo.camera.core.callback.SJCamResponseListener<java.util.List<com.solnevo.camera.model.MediaModel>>() {
                public void onResponseSuccess(java.util.List<com.solnevo.camera.model.MediaModel> files) { got.add(type + ":" + files.size()); }
                public void onResponseError() { got.add(type + ":error"); }
            });
        }
        assertTrue(CamTests.until(() -> got.size() == 2));
        // Each list must get its own single file, with the photo answer first; a failure would
        // show as TYPE:error.
        assertEquals("[PHOTO:1, VIDEO:1]", got.toString());
    }

    @Test
    public void sj8ProPhotoPreviewDownloadsThePhotoFirst() throws Exception {
        startCamera("SJCAMSJ8PRO");
        CamTests.write(new File(cam.folder, "FILE0001.JPG"), "a photo");
        Activity list = CamTests.openMediaList(connect(CamControlSJ8ProActivity.class));
        assertTrue(CamTests.until(() -> CamTests.listed(list) == 1));
        // Room on the media path is registered before the preview opens.
        org.robolectric.shadows.ShadowStatFs.registerStats(com.solnevo.camera.utils.FileUtils.getMediaPath(), 100, 100, 100);
        org.robolectric.android.controller.ActivityController<com.solnevo.camera.medialib.mediadetails.MediaPreActivity> c =
                Robolectric.buildActivity(com.solnevo.camera.medialib.mediadetails.MediaPreActivity.class, CamTests.tap(list, 0)).setup();
        com.solnevo.camera.medialib.mediadetails.MediaPreActivity pre = c.get();
        File cached = new File(com.solnevo.camera.utils.FileUtils.getExternalCacheDirectory(pre), "FILE0001.JPG");
        // 7 bytes is the length of "a photo", so the wait ends once the whole photo is cached.
        assertTrue(CamTests.until(() -> cached.length() == 7));
        assertEquals("a photo", new String(java.nio.file.Files.readAllBytes(cached.toPath())));
        CamTests.click(pre.findViewById(R.id.iv_bg));
        // Tapping the picture must start an activity whose EXTRA_PATH is the cached copy.
        assertEquals(cached.getPath(), shadowOf(pre).getNextStartedActivity().getStringExtra("EXTRA_PATH"));

        // Fetched while the screen is alive, since checkDelete is read from it after destroy.
        com.solnevo.camera.medialib.mediadetails.MediaPreSJ8ProFragment shown =
                (com.solnevo.camera.medialib.mediadetails.MediaPreSJ8ProFragment) pre.getSupportFragmentManager().findFragmentById(R.id.container);
        CamTests.click(pre.findViewById(R.id.ib_delete));
        synchronized (cam) {        // the camera answers the delete only after the screen has closed
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            c.pause().stop().destroy();
        }
        // checkDelete must hold one entry once the camera answers, and the camera must have no
        // files left.
        assertTrue(CamTests.until(() -> shown.checkDelete().size() == 1));
        assertTrue(cam.files().isEmpty());
    }

    @Test
    public void settingsScreenListFormatReset() throws Exception {
        startCamera("ABA12");
        CamControlActivity control = connect(CamControlActivity.class);
        shadowOf(control).clickMenuItem(R.id.menu_cam_settings);
        CamSettingsActivity settings = Robolectric.buildActivity(CamSettingsActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        java.util.List<com.solnevo.camera.core.SJCameraSettingItem> items = SJCamManager.getCamera().getCameraParams();
        // Each index stays -1 if its item is absent; photo_size is matched by command, format and
        // reset by type.
        int size = -1, format = -1, reset = -1;
        for (int i = 0; i < items.size(); i++) {
            if ("photo_size".equals(items.get(i).cmd)) size = i;
            if (items.get(i).type == com.solnevo.camera.core.SJCameraSettingItem.Type.FORMATSDCARD) format = i;
            if (items.get(i).type == com.solnevo.camera.core.SJCameraSettingItem.Type.RESET) reset = i;
        }
        settings.onCamSettingsClick(size);
        // Index 2 must set photo_size to 5M on the camera.
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertTrue(CamTests.until(() -> "5M".equals(cam.values.get("photo_size"))));
        // A photo is written first so the format has something to erase.
        CamTests.write(new File(cam.folder, "240102000/090000A.JPG"), "a photo");
        settings.onCamSettingsClick(format);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CamTests.until(() -> cam.files().isEmpty()));
        settings.onCamSettingsClick(reset);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset must bring photo_size back to 12M.
        assertTrue(CamTests.until(() -> "12M".equals(cam.values.get("photo_size"))));
    }
}
