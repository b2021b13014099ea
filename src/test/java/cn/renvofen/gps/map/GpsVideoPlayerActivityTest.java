package cn.renvofen.gps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.example.mapgooglelibrary.R;
import com.google.android.gms.maps.model.LatLng;
import com.solnevo.camera.gpsparser.DashboardView5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** A GPS video: the dashboard, coordinates and map follow the track the view model reports. */
@RunWith(RobolectricTestRunner.class)
public class GpsVideoPlayerActivityTest {

    @Test
    public void dashboardAndCoordinatesFollowTheTrackAndAVideoWithoutOneHasNoGps() {
        assertFalse(GpsVideoPlayerActivity.hasGpsInfo("/sdcard/DCIM/SportCam/v.mp4")); // the mp4Parser stand-in finds none
        GpsVideoPlayerActivity activity = Robolectric.buildActivity(GpsVideoPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.onSpeedChange(42);
        activity.onCoordinateChange(22.5f, 113.9f);
        activity.onCoordinatePathChange(Arrays.asList(new LatLng(22.4, 113.8), new LatLng(22.5, 113.9)), 90f);
        assertEquals(42, ((DashboardView5) activity.findViewById(R.id.viewDashboard)).getVelocity());
        assertEquals(activity.getString(cn.renvofen.gpsmaplib.R.string.lat) + ":22.5",
                ((TextView) activity.findViewById(R.id.viewTextLat)).getText().toString());
        assertEquals(activity.getString(cn.renvofen.gpsmaplib.R.string.lon) + ":113.9",
                ((TextView) activity.findViewById(R.id.viewTextLon)).getText().toString());
    }
}
