/*
 * A ConstraintLayout that wraps an IjkMediaPlayer with a surface, play and pause buttons, a seek
 * bar and time labels. Rendering follows the SurfaceView lifecycle: the surface goes to the player
 * when it changes, playback pauses when it is destroyed, and it resumes when the surface is
 * recreated. setDataSource resets the player and prepares it asynchronously, and the prepared
 * listener starts playback. IjkPlayerController is driven by play, pause, seek, show and hide
 * calls and reports time text and progress back. The shared flags isPlaying and controlView are
 * kept in step with button visibility by playOrPause and setControlViewDisplay.
 */
package m.mifan.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import m.mifan.ijklibrary.R
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * One player instance is reused across sources, because setDataSource resets it before each
     * new path.
     */
    private val player = IjkMediaPlayer()
    /**
     * Assigned in initView during init, so every listener and release can use it once construction
     * finishes.
     */
    private lateinit var playerController:IjkPlayerController
    /**
     * Notified on every playOrPause call, including the ones made on error and on completion.
     */
    var playEvent:Event? = null
    /**
     * 是否显示进度条等控制ui
     */
    private var controlView = false
    /**
     * 恢复播放
     */
    private var needAutoResumePlay = false
    /**
     * 是否在播放中
     */
    private var isPlaying:Boolean = false

    init {
        // Attached to this layout, so the findViewById calls below resolve children of this view.
        LayoutInflater.from(context).inflate(R.layout.view_ijk_lib_player, this, true)
        initView()
    }

    /**
     * 初始化View
     */
    private fun initView(){
        findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(object: SurfaceHolder.Callback{
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                // A null holder passes a null surface to the player.
                player.setSurface(holder?.surface)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                try {
                    // isPlaying is left unchanged here, so it still records whether playback was
                    // running when the surface went away.
                    player.pause()
                    needAutoResumePlay = isPlaying
                }catch (e: Exception) {
                    println("=========================================")
                    e.printStackTrace()
                }
            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                // Resuming goes through the play button click, so the state, controller and UI
                // updates match a user tap.
                if(needAutoResumePlay) {
                    needAutoResumePlay = false
                    findViewById<ImageView>(R.id.playButton).performClick()
                }
            }
        })
        player.setOnPreparedListener {
            it.start()
            findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
            playOrPause(true)
        }
        // Marks playback stopped and shows the error overlay; returning false reports the error as
        // not handled.
        player.setOnErrorListener { _, _, _ ->
            playOrPause(false, true)
            false
        }
        playerController = IjkPlayerController(player, object :IjkPlayerController.Event{
            override fun onUpdateTimeText(position: String, duration: String, progress: Int) {
                findViewById<TextView>(R.id.positionTextView).text = position
                findViewById<TextView>(R.id.durationTextView).text = duration
                findViewById<SeekBar>(R.id.seekBar).progress = progress
            }
        })
        // Tapping the view toggles the controls and tells the controller whether they are now
        // shown.
        this.setOnClickListener{
            setControlViewDisplay(!controlView)
            if(controlView)
                playerController.onShow()
            else
                playerController.onHide()
        }

        findViewById<ImageView>(R.id.playButton).setOnClickListener {
            playOrPause(true)
            playerController.play()
            setControlViewDisplay(false)
        }
        findViewById<ImageView>(R.id.pauseButton).setOnClickListener {
            playOrPause(false)
            playerController.pause()
        }
        // isPlaying becomes false before the controls are shown, so setControlViewDisplay(true)
        // reveals the play button rather than the pause button.
        player.setOnCompletionListener {
            playOrPause(false)
            //显示播放界面
            setControlViewDisplay(true)
            //重置播放状态
            findViewById<SeekBar>(R.id.seekBar).progress = 0
            playerController.Completion()
        }

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set from onUpdateTimeText arrives with fromUser false, so only user
                // drags turn into seeks.
                if(fromUser){
                    playerController.onSeek(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                playerController.onSeekStart()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playerController.onSeekStop()
            }
        })
    }

    interface Event{
        fun onPlayStatus(play:Boolean)
    }

    /**
     * 设置播放源
     */
    fun setDataSource(path:String){
        // prepareAsync returns at once; playback begins later in the prepared listener.
        player.reset()
        player.dataSource = path
        player.prepareAsync()
    }
    /**
     * 获取当前位置
     */
    fun getPosition():Long{
        return player.currentPosition
    }

    /**
     * 获取当前时长
     */
    fun getDuration():Long{
        return player.duration
    }

    /**
     * Button visibility changes only while the controls are shown. The error overlay is shown here
     * but never hidden by this class.
     */
    private fun playOrPause(play:Boolean, error:Boolean = false){
        isPlaying = play
        if(controlView) {
            findViewById<ImageView>(R.id.playButton).visibility = if(play) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.pauseButton).visibility = if(play) View.VISIBLE else View.GONE
        }
        playEvent?.onPlayStatus(play)
        if(error) findViewById<FrameLayout>(R.id.viewError).visibility = View.VISIBLE
    }

    private fun setControlViewDisplay(display:Boolean){
        findViewById<TextView>(R.id.positionTextView).visibility = if(display) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.durationTextView).visibility = if(display) View.VISIBLE else View.GONE
        findViewById<SeekBar>(R.id.seekBar).visibility = if(display) View.VISIBLE else View.GONE
        // Only the button matching isPlaying is toggled, so isPlaying must be updated before this
        // is called.
        if(isPlaying)
            findViewById<ImageView>(R.id.pauseButton).visibility = if(display) View.VISIBLE else View.GONE
        else
            findViewById<ImageView>(R.id.playButton).visibility = if(display) View.VISIBLE else View.GONE
        controlView = display
    }

    /**
     * 释放资源
     */
    fun release(){
        // Both the player and the controller are released; the view should not be used for
        // playback afterwards.
        player.release()
        playerController.release()
    }
}
