/*
 * Checks the push library against the local cloud server. On start the app sends its push
 * registration id, first with no account and then under the account once signed in. A received
 * push message becomes a notification.
 */
package m.mifan.jpushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import m.mifan.module4.CloudTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration with the cloud, and the notification of a push message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends CloudTestBase {

    @Test
    public void registrationIdReachesTheServerSignedInOrNot() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().commit(); // a fresh install
        RuntimeEnvironment.getApplication().onCreate(); // the app starts (api.host is the stand-in server now)
        // The id the receiver reports must be non-empty before the server's terminals map can be
        // checked for it.
        String rid = KKReceiver.Companion.getID(c);
        assertFalse(rid.isEmpty());
        // Before sign-in the server stores the terminal with an empty account.
        until(() -> "".equals(server.terminals.get(rid)));
        signIn("push@example.com"); // the new token registers the terminal to the account
        until(() -> "push@example.com".equals(server.terminals.get(rid)));
    }

    @Test
    public void aPushedMessageShowsANotification() {
        Context c = RuntimeEnvironment.getApplication();
        // The broadcast carries the library's message action, with the app's package as its
        // category, and the message JSON holds the alert's title and body.
        c.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(c.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"aps\":{\"alert\":{\"title\":\"Motion\",\"body\":\"Front door\"}},\"messageEvent\":\"1\"}"));
        // The receiver runs on the main looper, so the looper is idled before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Motion", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Front door", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification is posted on the msg channel.
        assertEquals("msg", n.getChannelId());
    }
}
