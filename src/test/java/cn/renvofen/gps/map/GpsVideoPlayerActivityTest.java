/*
 * Builds a small MP4 by hand that carries a GPS track in an extra 'gpst' box, then opens it in
 * GpsVideoPlayerActivity under Robolectric. One test checks that the file is seen as having GPS
 * info and that the dashboard and the latitude and longitude texts reach the values of the track's
 * last record. The other drives PlayerView through a surface loss and return, first while playing
 * and then while paused. awayAndBack produces the loss through Robolectric's FakeSurfaceHolder,
 * and advances judges playback by whether the position moves over 500 ms of main-looper time.
 */
package cn.renvofen.gps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.example.mapgooglelibrary.R;
import com.solnevo.camera.CamTests;
import com.solnevo.camera.gpsparser.DashboardView5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import m.mifan.player.PlayerView;

/** A GPS video: the dashboard and coordinates follow the track that the video file carries as it plays. */
@RunWith(RobolectricTestRunner.class)
public class GpsVideoPlayerActivityTest {

    /** Writes an MP4 of 3 s (ftyp, moov with its mvhd) that carries a GPS track of three records in a 'gpst' box. */
    public static File gpsVideo(File file) throws IOException {
        // Three '|'-separated records whose 13th fields step 30, 60, 90. The last record's
        // 2245.0000 and 11400.0000, read as degrees and minutes, are the 22.75 and 114.0 the first
        // test expects.
        String track = "1,10,0,0,2024,1,2,A,N,E,2230.0000,11354.0000,30,0,0,0,0,10,0,0,2024,1,2"
                + "|2,10,0,1,2024,1,2,A,N,E,2237.5000,11357.0000,60,45,0,0,0,10,0,1,2024,1,2"
                + "|3,10,0,2,2024,1,2,A,N,E,2245.0000,11400.0000,90,90,0,0,0,10,0,2,2024,1,2";
        // mvhd is built in memory first so box() can prefix its byte count; its 20 header bytes
        // plus 80 zero bytes make the 100-byte version-0 payload.
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0);      // version, flags
        d.writeInt(0);      // creation time
        d.writeInt(0);      // modification time
        // 3000 units at 1000 units per second give the 3 s length.
        d.writeInt(1000);   // time scale
        d.writeInt(3000);   // duration
        // Zeros fill the remaining version-0 fields: rate, volume, reserved, matrix, pre-defined
        // and next track ID.
        d.write(new byte[80]);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Major brand isom, minor version 0.
            box(out, "ftyp", "isom\0\0\0\0".getBytes());
            ByteArrayOutputStream moov = new ByteArrayOutputStream();
            // moov's payload is the complete mvhd box, so mvhd is boxed into its own buffer before
            // moov is written.
            box(new DataOutputStream(moov), "mvhd", mvhd.toByteArray());
            box(out, "moov", moov.toByteArray());
            // The track sits in a top-level box after moov, as the bytes of the string above.
            box(out, "gpst", track.getBytes());
        }
        return file;
    }

    private static void box(DataOutputStream out, String type, byte[] payload) throws IOException {
        // The size counts the 4-byte size and 4-byte type too, so the 8-byte ftyp payload gives
        // 16.
        out.writeInt(8 + payload.length);
        // writeBytes keeps the low byte of each char, which is exact for the four ASCII type
        // letters.
        out.writeBytes(type);
        out.write(payload);
    }

    @Test
    public void dashboardAndCoordinatesFollowTheTrackOfTheVideoFile() throws Exception {
        File video = gpsVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gps.mp4"));
        // hasGpsInfo must find the track in the file before the activity is even started.
        assertTrue(GpsVideoPlayerActivity.hasGpsInfo(video.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsVideoPlayerActivity.class)
                .putExtra(GpsVideoPlayerActivity.PATH, video.getPath());
        GpsVideoPlayerActivity activity = Robolectric.buildActivity(GpsVideoPlayerActivity.class, intent).setup().get();
        DashboardView5 dashboard = activity.findViewById(R.id.viewDashboard);
        // Only the last record carries 90, so the dashboard must reach the end of the track.
        assertTrue(CamTests.until(() -> dashboard.getVelocity() == 90));
        assertEquals(activity.getString(cn.renvofen.gpsmaplib.R.string.lat) + ":22.75",
                ((TextView) activity.findViewById(R.id.viewTextLat)).getText().toString());
        assertEquals(activity.getString(cn.renvofen.gpsmaplib.R.string.lon) + ":114.0",
                ((TextView) activity.findViewById(R.id.viewTextLon)).getText().toString());
    }

    /** Leaving the app and coming back (the video's surface goes and comes again) resumes a playing video, not a paused one. */
    @Test
    public void aPausedVideoStaysPausedWhenTheAppComesBack() throws Exception {
        File video = gpsVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gps.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsVideoPlayerActivity.class)
                .putExtra(GpsVideoPlayerActivity.PATH, video.getPath());
        PlayerView player = Robolectric.buildActivity(GpsVideoPlayerActivity.class, intent).setup().get().findViewById(R.id.viewPlayer);
        // The first surface cycle happens while the video plays, so advances must then be true.
        assertTrue(CamTests.until(() -> !player.findViewById(m.mifan.ijklibrary.R.id.loadingView).isShown()));
        awayAndBack(player);
        assertTrue(advances(player));
        player.performClick(); // the controls
        player.findViewById(m.mifan.ijklibrary.R.id.pauseButton).performClick();
        awayAndBack(player);
        assertFalse(advances(player));
        // Besides not moving, the paused video must still show the play button after the surface
        // returns.
        assertTrue(player.findViewById(m.mifan.ijklibrary.R.id.playButton).isShown());
    }

    private static void awayAndBack(PlayerView player) {
        // Robolectric gives the SurfaceView a fake holder whose registered callbacks are invoked
        // directly here.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.findViewById(m.mifan.ijklibrary.R.id.surfaceView))).getFakeSurfaceHolder();
        // Every destroy comes before any create, as when the app leaves and comes back.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    private static boolean advances(PlayerView player) {
        long position = player.getPosition();
        // Runs main-looper tasks over 500 ms of looper time; a playing 3 s video must move forward
        // within it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return player.getPosition() > position;
    }
}
