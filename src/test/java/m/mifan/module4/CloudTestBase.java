package m.mifan.module4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import m.mifan.module4.ui.profile.Api;
import m.mifan.module4.ui.profile.SignViewModel;

import org.junit.After;
import org.junit.Before;

import standin.CloudServer;

/** Starts the stand-in cloud server for a test and points api.host at it. */
public abstract class CloudTestBase {
    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(0);
        System.setProperty("api.host", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.host");
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** An account on the server, signed in through the app. */
    protected CloudServer.Account signIn(String email) throws InterruptedException {
        CloudServer.Account a = server.newAccount(email, "pw");
        new SignViewModel().signIn(email, "pw", ok -> null);
        until(() -> !Api.Companion.getToken().isEmpty());
        return a;
    }
}
