/*
 * Runs one remote camera through a pgLibLiveMultiRender session. It connects either by ID or by a
 * LAN scan, puts the SDK's preview SurfaceView on screen, starts and stops video, records,
 * captures and sends text commands. SDK events enter through eventListener into onEvent, which
 * updates isOnline and cameraId and sends status objects to every observer registered with
 * addStatusObserve; events no case matches go to fileRepository and fileEvent. connection must run
 * first, because it creates and initializes pgLive; before that, any other call that touches
 * pgLive throws, except release. Subclasses supply the device-specific operations and may extend
 * onEvent and onMessage.
 */
package m.mifan.module4.dv

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.briletor.android.livemulti.pgLibLiveMultiRender
import com.briletor.android.livemulti.pgLibLiveMultiView
import com.briletor.plugin.lib.pgLibJNINode

import m.mifan.module4.MLog
import m.mifan.module4.dv.status.EventStatus
import m.mifan.module4.ui.dv.settings.preferences.Preference

import org.json.JSONObject

abstract class LiveCamera {
    lateinit var pgLive: pgLibLiveMultiRender
    var cameraId: String = ""
    protected var connectByWifi = false
    /**
     * Built on first use from the cameraId and pgLive current at that moment, so a later change of
     * cameraId (for example from a LAN scan) never reaches it.
     */
    private val mediaRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        MediaRepository(cameraId, pgLive)
    }

    var context: Context? = null
    internal val statusObsList = mutableListOf<(status: Any) -> Unit>()
    var fileEvent: ((action: String, data: String) -> Unit)? = null
    var isOnline = false
        private set                              //是否连接
    private var isPreviewing = false                        //是否预览
    var fileRepository: FileRepository? = null

    /**
     * The observer is dropped when the owner reaches ON_DESTROY, and the lifecycle observer
     * removes itself at the same event. Adding the same lambda twice stores it twice.
     */
    fun addStatusObserve(lifecycleOwner: LifecycleOwner, observer: (status: Any) -> Unit) {
        statusObsList.add(observer)
        val observeEvent = Lifecycle.Event.ON_DESTROY
        lifecycleOwner.lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                }
                if (event == observeEvent) {
                    statusObsList.remove(observer)
                }
            }
        })
    }

    /**
     * Observers run synchronously on the caller's thread, which for SDK events is whatever thread
     * delivers the event.
     */
    fun postStatus(status: Any) {
        statusObsList.forEach {
            it(status)
        }
    }

    //连接
    open fun onConnected() {}

    //重试
    fun reTry() {
        println("====reTry")
        // Disconnecting first makes Connect start the same cameraId from scratch; isOnline is left
        // for the resulting events to update.
        pgLive.Disconnect(cameraId)
        pgLive.Connect(cameraId)
    }

    //开始查找IPCamera
    fun findDeviceIdByWifi(context: Context) {
        // "wifi" is a placeholder ID: connection starts a LAN scan for it, and the real ID arrives
        // later in a LanScanResult event.
        connection("wifi", context)
    }

    //连接WifiIPCamera
    fun connectionByWifi() {
        // Runs only after LanScanResult has replaced the "wifi" placeholder with a real ID.
        if (cameraId.isNotEmpty()
            && cameraId != "wifi"
        ) {
            MLog.l("start connectionByWifi:$cameraId")
            val connect = pgLive.Connect(cameraId)
            MLog.l("connect Result:$connect")
            if (surfaceView != null) {
                pgLive.VideoStart(cameraId, 0, "", surfaceView)
            }
            postStatus(LivePreviewStatus(false))
        }
    }

    //连接Camera
    fun connection(id: String, context: Context) {
        // isOnline turns true only on the Connect event, so two calls made before that event both
        // get through.
        if (isOnline) {
            Log.d(javaClass.simpleName, "请勿发起重复连接")
            return
        }
        // Resetting to loading means the first VideoStatus with a nonzero frame rate posts
        // loading=false.
        lastPreviewLoading = true
        // The SDK is created and initialized only on the first connection. A later connection
        // reuses it and first tears down the previous camera.
        if (!::pgLive.isInitialized) {
            pgLive = pgLibLiveMultiRender()
            pgLive.apply {
                val initRet = Initialize(
                    "ANDROID_DEMO",
                    "1234",
                    System.getProperty("camera.hisi4g.p2p.host", "pp.goodcam.net") + ":" + System.getProperty("camera.hisi4g.p2p.port", "7781"),
                    "",
                    1,
                    "(Debug){1}(VideoSoftDecode){1}",
                    context.applicationContext
                )
                if (initRet != 0) {
                    throw RuntimeException("pgLibLiveMultiRender初始化失败")
                } else if (!pgLibJNINode.Initialize(context.applicationContext)) {
                    throw RuntimeException("pgLibLiveMultiRender初始化失败")
                }
                // Events flow only after this point; release detaches the listener again.
                SetEventListener(eventListener)
            }
        } else if (cameraId.isNotEmpty()) {
            clearCamera(cameraId)
        }
        // connectByWifi is true only for the exact "wifi" ID.
        connectByWifi = "wifi" == id
        if (connectByWifi) {
            pgLive.LanScanStart()
        } else {
            MLog.l("start connection:$id")
            pgLive.Connect(id)
        }
        // In scan mode this stays "wifi" until a LanScanResult event overwrites it.
        cameraId = id
    }

    private var surfaceView: SurfaceView? = null
    fun setupPreview(displayView: ViewGroup) {
        if (cameraId.isNotEmpty()) {
            // Only caches and places the SDK view named "view0"; video starts later, in
            // startPreview or connectionByWifi.
            surfaceView = pgLibLiveMultiView.Get("view0")
            surfaceView?.also { surfaceView ->
                // 加入布局容器
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // surfaceView的位置，这里设置居中
                lp.gravity = Gravity.CENTER
                // 清空容器中已有的视图
                displayView.removeAllViews()
                displayView.addView(surfaceView, lp)
                surfaceView.visibility = View.VISIBLE
            }
        }
    }

    open fun startPreview() {
        isPreviewing = true
        // If the camera is not yet online, nothing starts here; the Connect event calls
        // startPreview again.
        if (surfaceView != null && isOnline) {
            if (cameraId.isNotEmpty() && cameraId != "wifi") {
                postStatus(LivePreviewStatus(true))
                pgLive.VideoStart(cameraId, 0, "", surfaceView)
                MLog.l("startPreview:id=$cameraId")
            }
        }
    }

    open fun stopPreview() {
        isPreviewing = false
        // There is no online check, so VideoStop is also sent to a camera that has already
        // disconnected.
        if (surfaceView != null && cameraId.isNotEmpty()) {
            pgLive.VideoStop(cameraId, 0)
        }
        MLog.l("stopPreview:id=$cameraId")
    }

    fun sendCommand(command: String) {
        if (cameraId.isNotEmpty()) {
            // Backslashes are stripped before logging and sending; for example {\"a\":1} goes out
            // as {"a":1}.
            MLog.l("sendCommand:${command.replace("\\", "")}")
            pgLive.MessageSend(cameraId, command.replace("\\", ""))
        }
    }

    fun startThumbnailGet(path: String, names: List<String>, callback: (data: String) -> Unit) {
        MLog.l("startThumbnailGet")
        // The callback is stored on the shared repository, so a later call replaces an earlier
        // callback.
        mediaRepository.thumbnailResultCallback=callback
        mediaRepository.getThumbnail(path, names)
    }

    abstract fun getAllPreferences()

    abstract fun setPreference(preference: Preference)

    /**
     * opration
     */
    abstract fun wakeUp(id: String)
    open fun capture() {

    }

    fun capture(save: String) {
        // The result comes back as a VideoCameraReply event, which onEvent passes to scan.
        pgLive.VideoCamera(cameraId, 0, save)
    }

    open fun rec(start: Boolean) {

    }

    fun recToLocal(path: String) {
        val ret = pgLive.RecordStart(cameraId, path, 0, -1)
        MLog.l("开始录制到本地:$ret")
    }

    fun stopRecToLocal() {
        pgLive.RecordStop(cameraId)
        MLog.l("停止录制到本地")
    }

    abstract fun delete(type: Int, path: String)

    open fun release() {
        // Does nothing if no connection ever initialized the SDK.
        if (!::pgLive.isInitialized) return
        // Teardown order matters: the camera is stopped, then the listener is detached so no
        // further events arrive, then the view is freed, transfers are cancelled and both SDK
        // layers are cleaned.
        clearCamera(cameraId)
        pgLive.SetEventListener(null)
        pgLibLiveMultiView.Release(surfaceView)
        surfaceView = null
        pgLive.FileCancel(cameraId) //取消文件传输
        pgLive.Clean()
        pgLibJNINode.Clean()
    }

    open fun getPreviewVideoUrl(): String = ""
    private fun clearCamera(id: String) {
        pgLive.AudioStop(id, 0)
        pgLive.VideoStop(id, 0)
        pgLive.Disconnect(id)

        // Sets isOnline directly without posting a LiveStatus, so observers are not told about
        // this disconnect.
        isOnline = false
    }


    /**
     * getMediaList
     */

    abstract fun getMediaList(type: Int, page: Int)
    open fun getMediaListPageSize(): Int = 0

    protected open fun onMessage(msg: String) {
        // Only messages containing "getRecState" are parsed, and as JSON; a non-JSON message here
        // throws JSONException. A "val" of "1" or "2" posts RecStatus(true); any other value posts
        // false, and so does a missing key, which optString returns as "".
        if (msg.indexOf("getRecState") != -1) {        // 返回的是JSON格式，需要按照JSON格式解析
            val jsonObj = JSONObject(msg)
            val rec = jsonObj.optString("val")
            postStatus(RecStatus(rec == "1" || rec == "2"))
        }
    }

    abstract fun getTag(): String

    //事件
    private val eventListener = pgLibLiveMultiRender.OnEventListener { action, data, connID ->
        onEvent(action, data)
    }

    protected open fun onEvent(action: String, data: String) {
        Log.d(javaClass.simpleName, "==================event:$action => $data")
        when (action) {
            "Disconnect" -> {
                isOnline = false
                postStatus(LiveStatus(false))
            }
            "Connect" -> {
                // The order is online flag, then observers, then the onConnected hook, then
                // preview, so startPreview sees isOnline as true.
                isOnline = true
                postStatus(LiveStatus(true))
                onConnected()
                startPreview()
            }
            "Message" -> {
                onMessage(data)
            }
            "VideoStatus" -> {
                checkPreviewLoading(data)
            }
            "LanScanResult" -> {
                // 取出 id= 与 & 之间的设备ID
                val startIndex = data.indexOf("id=")
                // For example, "id=ABC&x=1" gives "ABC", "id=ABC" gives "ABC", and data without
                // "id=" is used whole as the ID.
                cameraId = if (startIndex >= 0) {
                    val endIndex = data.indexOf("&", startIndex + 3)
                    if (endIndex < 0) {
                        data.substring(startIndex + 3)
                    } else {
                        data.substring(startIndex + 3, endIndex)
                    }
                } else {
                    data
                }
                val status = EventStatus(1)
                status.setData(cameraId)
                postStatus(status)
            }
            "RecordStopVideo" -> {
                // If "path=" is absent, substringAfterLast returns the whole data string.
                val fileName = data.substringAfterLast("path=")
                scan(fileName)
            }
            "VideoCameraReply" -> {
                val fileName = data.substringAfterLast("path=")
                scan(fileName)
            }
            else -> {
                // Every other action goes to both the file repository and the fileEvent callback.
                fileRepository?.processEvent(action, data)
                fileEvent?.invoke(action, data)
            }
        }
    }

    private var lastPreviewLoading = true
    private fun checkPreviewLoading(data: String) {
        // 取出 frmrate= 的值，帧率为0表示仍在加载
        val startIndex = data.indexOf("frmrate=")
        // For example, "frmrate=0&x=1" gives "0", which means loading, and "frmrate=25" means
        // playing; data without "frmrate=" is compared whole against "0".
        val frmRate = if (startIndex >= 0) {
            val endIndex = data.indexOf("&", startIndex + 8)
            if (endIndex < 0) {
                data.substring(startIndex + 8)
            } else {
                data.substring(startIndex + 8, endIndex)
            }
        } else {
            data
        }
        val loading = frmRate == "0"
        // Only a change of state is posted, so repeated VideoStatus events with the same state
        // stay silent.
        if (loading != lastPreviewLoading) {
            postStatus(LivePreviewStatus(loading))
            Log.d(javaClass.simpleName, "==================checkPreviewLoading:$loading")
        }
        lastPreviewLoading = loading
    }
}
