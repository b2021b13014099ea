/*
 * Looks for a camera on the local network through pgLibLiveMultiRender and reports each scan's
 * outcome to a ResultEvent. scan initialises the library and registers this listener on first use,
 * then starts a LAN scan with a 3-second timeout. A LanScanResult event cancels the timeout and
 * reports the parsed id and address; the timeout reports a null id and empty host.
 */
package m.mifan.module4.dv

import android.content.Context
import android.os.Handler
import com.briletor.android.livemulti.pgLibLiveMultiRender
import com.briletor.plugin.lib.pgLibJNINode
import kotlin.text.substringAfter

class Camera4GWifi constructor(private val result: ResultEvent) : pgLibLiveMultiRender.OnEventListener {
    internal var pgLive: pgLibLiveMultiRender? = null

    /**
     * Created with the constructing thread's Looper, so the timeout callback runs on that thread.
     */
    private val handler = Handler()
    override fun event(action: String, data: String, extra: String) {
        if ("LanScanResult" == action) {
            handler.removeCallbacksAndMessages(null)
            // camera id lies between "id=" and the next "&"
            var cameraId: String?
            val id = "id="
            var d = data.indexOf(id)
            // For "id=ab&addr=h" this gives "ab" and host "h"; with no "id=", or no "addr=", the
            // whole data string is used.
            cameraId = if (d < 0) data else {
                d += id.length
                val end = data.indexOf("&", d)
                if (end < 0) data.substring(d) else data.substring(d, end)
            }
            result.onScanResult(cameraId, data.substringAfter("addr="))
        }
    }

    fun release() {
        pgLive?.run {
            SetEventListener(null)
            Clean()
        }
    }

    fun scan(context: Context) {
        if (pgLive == null) {
            val pgLive = pgLibLiveMultiRender()
            this.pgLive = pgLive
            if (pgLive.Initialize(
                    "ANDROID_DEMO", "<PG_PASSWORD>", "p2p.example:7781", "", 1,
                    "(Debug){1}(VideoSoftDecode){1}", context.applicationContext
                ) != 0
            ) {
                throw RuntimeException("pgLibLiveMultiRender初始化失败")
            }
            if (pgLibJNINode.Initialize(context.applicationContext) == false) {
                pgLibJNINode.Clean()
                throw RuntimeException("pgLibLiveMultiRender初始化失败")
            }
            pgLive.SetEventListener(this)
        }
        this.pgLive?.LanScanStart()
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            result.onScanResult(null, "")
        }, 3000)
    }


    interface ResultEvent {
        fun onScanResult(cameraId: String?, host: String?)
    }
}
