/*
 * Checks the two video players. A local file path goes to WebVideoPlayActivity's VideoView. An
 * HTTP URL opens IjkPlayerActivity, which titles the screen with the file name and shows its error
 * view when nothing answers at that URL.
 */
package com.solnevo.camera.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.solnevo.camera.R;
import com.solnevo.camera.WebVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local and the camera video players. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Test
    public void aDownloadedVideoPlaysInItsBox() {
        // The "path" extra carries the file to play.
        Intent intent = new Intent().putExtra("path", "/sdcard/DCIM/SportCam/v.mp4");
        WebVideoPlayActivity activity = Robolectric.buildActivity(WebVideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/sdcard/DCIM/SportCam/v.mp4", shadowOf((VideoView) activity.findViewById(R.id.wp_videoView)).getVideoPath());
    }

    @Test
    public void aCameraVideoByUrlGoesToThePlayerTitledByItsName() throws Exception {
        Intent intent = new Intent().putExtra("path", "http://127.0.0.1/DCIM/100MEDIA/v.mp4");
        IjkPlayerActivity activity = Robolectric.buildActivity(IjkPlayerActivity.class, intent).setup().get();
        // Polls up to 200 times with 20 ms sleeps, about four seconds, running the main looper
        // between sleeps so the player's failure can reach the error view.
        for (int i = 0; i < 200 && !activity.findViewById(R.id.viewError).isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The title is the URL's last path segment.
        assertEquals("v.mp4", ((TextView) activity.findViewById(R.id.viewTitle)).getText().toString());
        assertTrue(activity.findViewById(R.id.viewError).isShown()); // nothing answers at the address: the player reports an error
        // Pressing close must finish the activity.
        activity.findViewById(R.id.viewActionClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
