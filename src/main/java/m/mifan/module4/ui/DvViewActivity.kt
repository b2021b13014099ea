/*
 * Screen that shows a live camera preview next to an embedded map view. It takes a LiveCamera from
 * LiveCameraManager and picks a connection path from the "id" extra. With an id, it wakes and
 * connects that device and attaches the preview to playerAreaView. Without one, it connects over
 * Wi-Fi after a delay and plays the preview URL in a HiCamPlayerView. Status objects from the
 * camera drive the UI: the loading indicator, whether the action buttons are enabled, the
 * recording state, a 5-second reconnect timer and result toasts. Lifecycle calls are forwarded to
 * the map. The preview runs between onStart and onStop, and the manager's instances are cleared in
 * onDestroy.
 */
package m.mifan.module4.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.selnelor.camplayer.HiCamPlayerView
import com.renvofen.maplib.MapViewManager
import kotlinx.android.synthetic.main.activity_dv_view.*
import m.mifan.module4.MLog
import m.mifan.module4.R
import m.mifan.module4.dv.ActionSound
import m.mifan.module4.dv.ConnectRetry
import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.LiveCamera
import m.mifan.module4.dv.LiveCameraManager
import m.mifan.module4.dv.LivePreviewStatus
import m.mifan.module4.dv.LiveStatus
import m.mifan.module4.dv.RecStatus
import m.mifan.module4.dv.WorkModeStatus
import m.mifan.module4.ui.dv.album.AlbumActivity
import m.mifan.module4.ui.dv.settings.SettingsActivity

class DvViewActivity : BaseActivity() {

    private val liveCamera : LiveCamera = LiveCameraManager.getInstances()

    /**
     * Original system UI flags, restored when fullscreen is turned off.
     */
    private var systemUiVisibility = 0

    private lateinit var mapViewManager: MapViewManager

    /**
     * Reconnect task; it is posted on the album button's handler and cancelled on a LiveStatus
     * update and in onStop.
     */
    private lateinit var retryConnect: Runnable

    private var _actionSound : ActionSound ? = null
    /**
     * Created on first access, so no ActionSound exists until the first capture.
     */
    private val actionSound : ActionSound
    get() {
        if (_actionSound == null) {
            _actionSound = ActionSound()
        }
        return _actionSound!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dv_view)
        //地图
        mapViewManager = MapViewManager(this)
        // The map view fills its container; MapViewManager.onCreate is called only after the view
        // is attached.
        val mapViewContainer = findViewById<android.widget.FrameLayout>(R.id.mapViewContainer)
        mapViewContainer.addView(
            mapViewManager.getView(),
            android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mapViewManager.onCreate(savedInstanceState)

        // Read before any fullscreen change, so setFullScreen(false) can put back the original
        // flags.
        systemUiVisibility = window.decorView.systemUiVisibility
        // The toolbar back arrow first leaves fullscreen; it finishes the activity only when not
        // in fullscreen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // 退出全屏
            if (findViewById<ImageButton>(R.id.actionFullScreenButton).isSelected) {
                findViewById<ImageButton>(R.id.actionFullScreenButton).isSelected = false
                setFullScreen(false)
            }else
                finish()
        }

        retryConnect = Runnable {
            MLog.l("连接重试")
            liveCamera.startPreview()
        }
        // 监控相机状态
        liveCamera.addStatusObserve(this) {
            // Each status type updates a separate part of the UI.
            when (it) {
                is LivePreviewStatus -> {
                    loadingView.visibility = if (it.loading) View.VISIBLE else View.GONE
                }
                is LiveStatus -> {
                    // Any LiveStatus update also cancels a pending reconnect, because the
                    // connection has reported a state.
                    setActionButtonEnable(it.online)
                    findViewById<ImageButton>(R.id.actionAlbumView).removeCallbacks(retryConnect)
                }
                is RecStatus -> {
                    // justChangeUi is true, so the camera's reported state only updates the UI and
                    // sends no command back.
                    rec(it.rec,true)
                }
                is ConnectRetry -> {
                    // Removing before posting leaves at most one reconnect pending, which fires
                    // 5000 ms after the latest ConnectRetry.
                    findViewById<ImageButton>(R.id.actionAlbumView).removeCallbacks(retryConnect)
                    findViewById<ImageButton>(R.id.actionAlbumView).postDelayed(retryConnect,5000)
                }
                is WorkModeStatus -> {
                    Toast.makeText(this,if (it.success) R.string.hint_excute_success else R.string.hint_excute_failed,Toast.LENGTH_SHORT).show()
                }
            }
        }

        // A missing extra becomes an empty string and selects the Wi-Fi path below.
        val deviceId = intent?.getStringExtra("id") ?: ""


        // The id path connects a specific device. The else path waits 1200 ms, posted on the album
        // button, before connecting over Wi-Fi, and builds its own player view at once.
        if (deviceId.isNotEmpty()) {
            liveCamera.wakeUp(deviceId)
            liveCamera.connection(deviceId,this)
            liveCamera.setupPreview(playerAreaView)
        }else {
            //连接wifi摄像机
            findViewById<ImageButton>(R.id.actionAlbumView).postDelayed({
                liveCamera.connectionByWifi()
            },1200)

            loadWifiPlayerView()
        }

        actionAlbumView.setOnClickListener {
            startActivity(Intent(this, AlbumActivity::class.java))
        }

        actionSettingView.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // The capture sound plays before the capture is requested.
        actionCaptureView.setOnClickListener {
            actionSound.capture(it.context)
            liveCamera.capture()
        }

        // isSelected is not changed here. It changes only when the camera reports a RecStatus, so
        // the next click follows the camera's reported state.
        actionRecView.setOnClickListener {
            rec(!it.isSelected)
        }

        // Buttons stay disabled until a LiveStatus reports the camera online.
        setActionButtonEnable(false)

        actionFullScreenButton.setOnClickListener {
            it.isSelected = !it.isSelected
            setFullScreen(it.isSelected)
        }

        actionTakeShootButton.setOnClickListener {
            // Saves the snapshot as take_<millis>.jpg in the media path. The toast is shown as
            // soon as the call returns.
            val path = "${FileRepository.getMediaPath()}take_${System.currentTimeMillis()}.jpg"
            liveCamera.capture(path)
            Toast.makeText(this,"抓拍成功",Toast.LENGTH_SHORT).show()
        }

        // The button's selected state is flipped first and then used as the start or stop flag.
        findViewById<ImageButton>(R.id.actionRecToLocalButton).setOnClickListener {
            it.isSelected = !it.isSelected
            recToLocal(it.isSelected)
        }

    }

    private fun loadWifiPlayerView() {
        // Preview player for the Wi-Fi path; its source is the URL that liveCamera provides.
        val hiCamPlayerView = HiCamPlayerView(this)
        hiCamPlayerView.videoSourceUrl=liveCamera.getPreviewVideoUrl()
        playerAreaView.addView(hiCamPlayerView)
    }

    /**
     * Used while recording to dim capture, album and settings to 0.5 alpha and block clicks on
     * them.
     */
    private fun actionViewEnable(enable: Boolean) {
        findViewById<ImageButton>(R.id.actionCaptureView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionAlbumView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionSettingView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }
    }

    /**
     *
     * @param start Boolean 是否开始
     * @param justChangeUi Boolean 是否只改变界面状态
     */
    private fun rec(start: Boolean, justChangeUi: Boolean = false) {
        // 修改图
        findViewById<ImageButton>(R.id.actionRecView).setImageResource(if (start) R.drawable.ic_camera_4g_recod_stop else R.drawable.ic_camera_4g_recod_start)
        // The recording label is visible only while recording.
        findViewById<TextView>(R.id.recStatusView).visibility = if (start) View.VISIBLE else View.GONE
        // When the camera reports state, the button's selected flag and the other actions are
        // synced to it. A user click only sends the command, and the UI follows once RecStatus
        // arrives.
        if (justChangeUi) {
            findViewById<ImageButton>(R.id.actionRecView).isSelected = start
            actionViewEnable(!start)
        } else {
            liveCamera.rec(start)
        }
    }

    /**
     * Red tint marks an active local recording, and white marks it off.
     */
    private fun recToLocal(start: Boolean) {
        val color = if (start) Color.RED else Color.WHITE
        val actionRecToLocalButton = findViewById<ImageButton>(R.id.actionRecToLocalButton)
        // mutate() keeps the tint from affecting other users of the same drawable.
        DrawableCompat.setTint(actionRecToLocalButton.drawable.mutate(),color)

        if (start)
            // Each local recording goes to a new rec_<millis>.mp4 file in the media path.
            liveCamera.recToLocal(path = "${FileRepository.getMediaPath()}rec_${System.currentTimeMillis()}.mp4")
        else
            liveCamera.stopRecToLocal()
    }

    /**
     * Fullscreen makes the player match its parent in sensor landscape with the bars hidden.
     * Leaving it returns the height to MATCH_CONSTRAINT, sensor portrait and the saved flags.
     */
    private fun setFullScreen(full: Boolean) {
        findViewById<ImageButton>(R.id.actionFullScreenButton).setImageResource(if (full) R.drawable.ic_fullscreen_exit_black_24dp else R.drawable.ic_fullscreen_black_24dp)

        playerAreaView.layoutParams.height = if (full) android.view.ViewGroup.LayoutParams.MATCH_PARENT else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

        // Reassigning the same params makes the view apply the changed height.
        playerAreaView.layoutParams = playerAreaView.layoutParams

        requestedOrientation = if (full) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        window.decorView.systemUiVisibility = if (full) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    // Sticky immersive mode lets a swipe show the bars for a moment, after which
                    // they hide again.
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY else systemUiVisibility
        
    }

    /**
     * Dims to 0.5 alpha and blocks every action button until the camera is online.
     */
    private fun setActionButtonEnable(enable: Boolean) {

        findViewById<ImageButton>(R.id.actionRecView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionCaptureView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }


        findViewById<ImageButton>(R.id.actionRecToLocalButton).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionAlbumView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionSettingView).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionFullScreenButton).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionTakeShootButton).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }

        findViewById<ImageButton>(R.id.actionRecToLocalButton).let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.5f
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map keeps its own state across recreation.
        mapViewManager.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewManager.onDestroy()
        // The camera manager's instances are cleared when this screen is destroyed.
        LiveCameraManager.clearInstances()
    }

    override fun onPause() {
        super.onPause()
        mapViewManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapViewManager.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The preview restarts on every onStart and is paired with stopPreview in onStop.
        liveCamera.startPreview()
    }

    override fun onStop() {
        super.onStop()
        // Cancels a pending reconnect so it cannot restart the preview while the screen is
        // stopped.
        findViewById<ImageButton>(R.id.actionAlbumView).removeCallbacks(retryConnect)
        liveCamera.stopPreview()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, id:String) {
            val intent = Intent(context, DvViewActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
