/*
 * Tests the monitor event screen against the local cloud server. report posts events for a device
 * the way a camera would, then MonitorEventActivity pages through them and adds a tapped event to
 * MonitorDownload's list. MonitorDownload.INSTANCE is one object shared by all tests, so each test
 * clears its list first. The second test fills that list directly and checks that the download
 * list screen removes an entry from both its adapter and the shared list.
 */
package m.mifan.module4.ui.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;
import m.mifan.module4.dv.monitorevent.EventList;
import m.mifan.module4.ui.dvlist.DvListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/** The monitor events of the account, paged; one goes to the download list, which shows and removes entries. */
@RunWith(RobolectricTestRunner.class)
public class MonitorEventTest extends CloudTestBase {

    /** The camera reports an event to the cloud. */
    private void report(String mid, String file) throws Exception {
        // The form body carries the device id and the file name, and the server must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/device/push/message").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mid=" + mid + "&fileName=" + file).getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void eventsArePagedAndOneGoesToTheDownloadList() throws Exception {
        CloudServer.Account me = signIn("event@example.com");
        new DvListViewModel().addDv("Front", "sjd001", r -> null);
        until(() -> me.devices.size() == 1);
        // 25 events alternate between .mp4 for even numbers and .jpg for odd ones, so ev24 is an
        // mp4 and the last one reported.
        for (int i = 0; i < 25; i++) report("sjd001", "ev" + i + (i % 2 == 0 ? ".mp4" : ".jpg"));
        MonitorDownload.INSTANCE.getList().clear();

        MonitorEventActivity a = Robolectric.buildActivity(MonitorEventActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The first page holds 20 events, and scrolling to the last loaded row fetches the
        // remaining 5.
        until(() -> rv.getAdapter().getItemCount() == 20);
        rv.scrollToPosition(19);
        until(() -> rv.getAdapter().getItemCount() == 25);
        int[] pages = {0};
        // From here on each onChanged is counted, so the next fetch shows up even though it adds
        // no rows.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                pages[0]++;
            }
        });
        rv.scrollToPosition(24);
        until(() -> pages[0] == 1); // the page after the last rows has come, empty

        rv.scrollToPosition(0);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first row adds its event to the download list: the counter shows 1 and the
        // file is ev24.mp4, the newest event.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.tvCountView)).getText().toString());
        assertEquals("ev24.mp4", MonitorDownload.INSTANCE.getList().iterator().next().getFileName());
        // Three page requests were made, for 20, 5 and 0 events, and the empty page stops any
        // further requests.
        assertEquals(3, server.log.stream().filter(r -> r.contains("push/messages")).count()); // no more after the empty page
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // frame by frame, as an animation that never ends would never let the looper idle
        }
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount()); // the event has flown to the list icon, whose animation is over
    }

    @Test
    public void theDownloadListShowsAndRemovesEntries() throws Exception {
        signIn("list@example.com");
        MonitorDownload.INSTANCE.getList().clear();
        for (String file : new String[]{"a.mp4", "b.jpg", "c.mp4"}) {
            // Three entries for the device Front; the list screen is then opened from the event
            // screen's menu button.
            MonitorDownload.INSTANCE.getList().add(new EventList.Item(file, "Front", 1700000000L, "1"));
        }
        MonitorEventActivity events = Robolectric.buildActivity(MonitorEventActivity.class).setup().get();
        events.findViewById(R.id.ivMenuView).performClick();
        MonitorDownloadFileListActivity a = Robolectric.buildActivity(MonitorDownloadFileListActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Row 2 being bound means all three rows are on screen.
        until(() -> rv.findViewHolderForAdapterPosition(2) != null);
        // The shared list is copied so that its second entry can be read by index.
        String second = new ArrayList<>(MonitorDownload.INSTANCE.getList()).get(1).getFileName();
        ((MonitorEventItemView) rv.findViewHolderForAdapterPosition(1).itemView).getDonwnloadView().performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, MonitorDownload.INSTANCE.getList().size());
        // The removed name is gone from the shared list, not only from the screen.
        for (EventList.Item item : MonitorDownload.INSTANCE.getList()) assertNotEquals(second, item.getFileName());
    }
}
