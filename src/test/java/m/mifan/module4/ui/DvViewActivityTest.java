/*
 * Runs the 4G camera's live view end to end. openCamera reaches DvViewActivity, then each button
 * is pressed and until waits for both the screen and the test camera's state to change. The flow
 * goes through preview, a photo on the camera, recording on the camera, a snapshot and a recording
 * to the phone, and fullscreen.
 */
package m.mifan.module4.ui;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import m.mifan.module4.Hisi4GTestBase;
import m.mifan.module4.R;
import m.mifan.module4.dv.LiveCameraManager;
import m.mifan.module4.dv.RecStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: live view of a 4G camera opened from the connect screen. */
@RunWith(RobolectricTestRunner.class)
public class DvViewActivityTest extends Hisi4GTestBase {

    @Test
    public void previewPhotoRecordSnapshotRecordToPhoneFullscreen() throws Exception {
        DvViewActivity a = openCamera();
        List<Boolean> rec = new ArrayList<>();
        // Collects every RecStatus the shared camera posts, so that the start and stop of
        // recording can be checked in order.
        LiveCameraManager.getInstances().addStatusObserve(a, s -> {
            if (s instanceof RecStatus) rec.add(((RecStatus) s).getRec());
            return null;
        });
        // Opening the camera sent exactly one wake-up for sjd001.
        assertEquals(Integer.valueOf(1), wakeUp.wakeUps.get("sjd001"));
        View loading = a.findViewById(R.id.loadingView);
        until(() -> loading.getVisibility() == View.GONE && camera.streaming);

        a.findViewById(R.id.actionCaptureView).performClick();
        // One photo appears in the camera's type 3 media, and a success toast follows.
        until(() -> camera.media(3).size() == 1);
        until(() -> a.getString(R.string.hint_excute_success).equals(ShadowToast.getTextOfLatestToast()));

        View status = a.findViewById(R.id.recStatusView);
        a.findViewById(R.id.actionRecView).performClick();
        until(() -> a.findViewById(R.id.actionRecView).isSelected() && camera.recording);
        assertEquals(View.VISIBLE, status.getVisibility());
        a.findViewById(R.id.actionRecView).performClick();
        until(() -> !a.findViewById(R.id.actionRecView).isSelected() && camera.media(0).size() == 1);
        assertEquals(View.GONE, status.getVisibility());
        // Statuses before the first true are skipped; from there, recording must be reported on
        // and then off, once each.
        assertEquals(List.of(true, false), rec.subList(rec.indexOf(true), rec.size()));

        a.findViewById(R.id.actionTakeShootButton).performClick();
        // The snapshot is a take_ file on the phone that has content.
        until(() -> phoneFiles("take_").length == 1 && phoneFiles("take_")[0].length() > 0);
        View toPhone = a.findViewById(R.id.actionRecToLocalButton);
        toPhone.performClick();
        // The frame count is read after starting, and stopping waits for more than 3 new frames so
        // that the rec_ file has content.
        int frames = camera.frames;
        until(() -> camera.frames > frames + 3);
        toPhone.performClick();
        until(() -> phoneFiles("rec_").length == 1 && phoneFiles("rec_")[0].length() > 0);

        a.findViewById(R.id.actionFullScreenButton).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        // A height of -1 is MATCH_PARENT, so the player fills the screen.
        assertEquals(-1, a.findViewById(R.id.playerAreaView).getLayoutParams().height);
    }
}
