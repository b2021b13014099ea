package m.mifan.module4.ui.dv;

import static org.junit.Assert.assertEquals;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;
import m.mifan.module4.ui.dvlist.DvListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/** The monitor events of the account, paged; one goes to the download list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorEventTest extends CloudTestBase {

    /** The camera reports an event to the cloud. */
    private void report(String mid, String file) throws Exception {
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
        for (int i = 0; i < 25; i++) report("sjd001", "ev" + i + (i % 2 == 0 ? ".mp4" : ".jpg"));
        MonitorDownload.INSTANCE.getList().clear();

        MonitorEventActivity a = Robolectric.buildActivity(MonitorEventActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        until(() -> rv.getAdapter().getItemCount() == 20);
        rv.scrollToPosition(19);
        until(() -> rv.getAdapter().getItemCount() == 25);

        rv.scrollToPosition(0);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", ((TextView) a.findViewById(R.id.tvCountView)).getText().toString());
        assertEquals("ev24.mp4", MonitorDownload.INSTANCE.getList().iterator().next().getFileName());
    }
}
