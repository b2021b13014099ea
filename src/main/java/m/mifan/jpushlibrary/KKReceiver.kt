/*
 * Turns JPush custom messages into system notifications and handles the broadcast that arrives
 * when one is tapped. getEvent parses the message JSON into an Event whose title and msg fill the
 * notification. The tap intent targets this same receiver and carries the raw JSON under
 * "content", so onReceive parses it again on the way back.
 */
package m.mifan.jpushlibrary

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import cn.jpush.android.api.JPushInterface

import org.json.JSONObject

class KKReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Only JPush message broadcasts post a notification; context is force-unwrapped here, so
        // it must be non-null.
        if (intent?.action == JPushInterface.ACTION_MESSAGE_RECEIVED) {
            intent?.getStringExtra(JPushInterface.EXTRA_MESSAGE)?.let { showNotify(context!!, it) }
        }
        // Tap broadcasts from showNotify carry "content" but no action, so they reach only this
        // branch.
        intent?.getStringExtra("content")?.let {
            println("=======================KKReceiver:${it}")
            getEvent(it)
        }
    }


    companion object {

        fun getID(context: Context): String {
            return JPushInterface.getRegistrationID(context)
        }

        /**
         * Reads aps.alert.title, aps.alert.body and the top-level messageEvent; absent keys give
         * "", and malformed JSON is logged and leaves every field empty. E.g.
         * {"aps":{"alert":{"title":"Hi","body":"Go"}},"messageEvent":"m1"} yields Hi, Go, m1.
         */
        @JvmStatic
        fun getEvent(content: String): Event {
            val event = Event()
            try {
                val obj = JSONObject(content)
                obj.optJSONObject("aps")?.let { aps ->
                    aps.optJSONObject("alert")?.let { alert ->
                        event.title = alert.optString("title") ?: ""
                        event.msg = alert.optString("body") ?: ""
                    }
                }
                event.event = obj.optString("messageEvent") ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return event
        }

        /**
         * JPush receives the application context, not the passed one, so an Activity can be given
         * here without being handed on.
         */
        @JvmStatic
        fun init(context: Context) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(context.applicationContext);
        }


        @JvmStatic
        fun showNotify(context: Context, content: String) {
            // On Android O and later, channel "msg" has to exist before the builder below posts to
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel("msg", "message", NotificationManager.IMPORTANCE_DEFAULT)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val event = getEvent(content)
            val i = Intent(context, KKReceiver::class.java)
            i.putExtra("content", content)
            NotificationManagerCompat.from(context).apply {
                // The notification id and the PendingIntent request code each come from the
                // current time's hash, so successive notifications rarely share an id or replace
                // each other.
                notify(
                        System.currentTimeMillis().hashCode(),
                        NotificationCompat.Builder(context, "msg")
                                .setContentTitle(event.title)
                                .setContentText(event.msg)
                                .setAutoCancel(true)
                                .setContentIntent(PendingIntent.getBroadcast(context, System.currentTimeMillis().hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT))
                                .setSmallIcon(R.drawable.ic_chat_black_24dp).build()
                )
            }
        }
    }


    class Event {
        var title = ""
        var msg = ""
        var event = ""
    }

}
