package m.mifan.jpushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.ui.profile.Push;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration with the cloud, and the notification of a push message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends CloudTestBase {

    @Test
    public void registrationIdReachesTheServerSignedInOrNotAndAMessageShowsANotification() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String rid = KKReceiver.Companion.getID(c);
        assertFalse(rid.isEmpty());
        Push.INSTANCE.signIn(c, true);
        until(() -> "".equals(server.terminals.get(rid)));
        signIn("push@example.com"); // the new token registers the terminal to the account
        until(() -> "push@example.com".equals(server.terminals.get(rid)));

        KKReceiver.showNotify(c, "{\"aps\":{\"alert\":{\"title\":\"Motion\",\"body\":\"Front door\"}},\"messageEvent\":\"1\"}");
        Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Motion", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Front door", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("msg", n.getChannelId());
    }
}
