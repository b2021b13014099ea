package m.mifan.module4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solnevo.camera.CamConnectionActivity;

import java.io.File;
import java.nio.file.Files;

import m.mifan.module4.dv.LiveCameraManager;
import m.mifan.module4.ui.DvViewActivity;
import m.mifan.module4.ui.dvlist.DvListViewModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.CloudServer;
import standin.Hisi4GCamera;
import standin.WakeUpServer;

/** A signed-in user with the stand-in 4G camera "sjd001" on the account, behind the stand-in P2P server. */
public abstract class Hisi4GTestBase extends CloudTestBase {
    protected Hisi4GCamera camera;
    protected WakeUpServer wakeUp;

    @Before
    public void startCamera() throws Exception {
        // The camera keeps its media in a new temporary directory.
        camera = new Hisi4GCamera(Files.createTempDirectory("hisi4g").toFile(), "sjd001");
        camera.start(0, 0);
        wakeUp = new WakeUpServer(0);
        // The ports are read back after start, so the properties carry the ports the two servers
        // actually listen on.
        System.setProperty("camera.hisi4g.p2p.host", "127.0.0.1");
        System.setProperty("camera.hisi4g.p2p.port", String.valueOf(camera.p2pPort()));
        System.setProperty("wakeup.host", "127.0.0.1");
        System.setProperty("wakeup.port", String.valueOf(wakeUp.port()));
    }

    @After
    public void stopCamera() throws Exception {
        // Cleared first, so that no camera instance from this test is left in LiveCameraManager
        // for the next one.
        LiveCameraManager.clearInstances();
        camera.stop();
        wakeUp.stop();
        for (String p : new String[]{"camera.hisi4g.p2p.host", "camera.hisi4g.p2p.port", "wakeup.host", "wakeup.port"}) {
            System.clearProperty(p);
        }
    }

    /** Signs in, puts the camera on the account and opens it from the connect screen's 4G button. */
    protected DvViewActivity openCamera() throws Exception {
        CloudServer.Account me = signIn("cam@example.com");
        new DvListViewModel().addDv("Cam", camera.id, r -> null);
        // Waits until the server records the device on the account before the connect screen is
        // opened.
        until(() -> me.devices.size() == 1);
        CamConnectionActivity c = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        c.findViewById(com.solnevo.camera.R.id.btn_connection_4g).performClick();
        until(() -> shadowOf(c).peekNextStartedActivity() != null);
        DvViewActivity a = Robolectric.buildActivity(DvViewActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        // Returns only once the live view's record button is enabled.
        until(() -> a.findViewById(R.id.actionRecView).isEnabled());
        return a;
    }

    /** Starts the screen that the activity started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails if the last started screen is not of the expected class, rather than building the
        // wrong activity.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    protected static File[] phoneFiles(String prefix) {
        File[] fs = new File(m.mifan.module4.dv.FileRepository.Companion.getMediaPath()).listFiles((d, n) -> n.startsWith(prefix));
        // listFiles returns null when the media directory does not exist yet, so an empty array is
        // returned instead.
        return fs == null ? new File[0] : fs;
    }
}
