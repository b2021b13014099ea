/*
 * Drives the IJK player's play, pause and seek from UI events and reports position, duration and
 * percent progress through Event. A self-rescheduling runnable on the main looper refreshes the
 * text each second between onShow and onHide. Play and pause stop that loop, so callers restart it
 * with onShow. During a drag, onSeekStart pauses and remembers whether playback was running, and
 * onSeekStop resumes only in that case.
 */
package m.mifan.player

import android.os.Handler
import android.os.Looper
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Formatter
import java.util.Locale

class IjkPlayerController(private val ijkPlayer: IjkMediaPlayer, private val event: Event) {

    interface Event {
        fun onUpdateTimeText(position: String, duration: String, progress: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private var seekState: Boolean = false  // true 正在拖动
    private var lastSeekPlayState: Boolean = false  // 拖动前的状态

    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * Re-posts itself every 1000 ms, so it keeps running until removeCallbacks drops it.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            updateDuration()
            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * -1 means read the player's current position. Progress is rounded to a whole percent, so
     * 30000 of 120000 ms gives 25.
     */
    fun updateDuration(position: Long = -1) {
        val currentPosition = if (position == -1L) ijkPlayer.currentPosition else position
        val duration = ijkPlayer.duration
        event.onUpdateTimeText(stringForTime(currentPosition), stringForTime(duration),
            Math.round(currentPosition * 1f / duration * 100))
    }

    fun play() {
        onHide()
        ijkPlayer.start()
    }

    fun pause() {
        onHide()
        ijkPlayer.pause()
    }

    fun onShow() {
        // Removing first keeps a repeated call from starting a second loop.
        mainHandler.removeCallbacks(updateRunnable)
        mainHandler.post(updateRunnable)
    }

    fun onHide() {
        mainHandler.removeCallbacks(updateRunnable)
    }

    fun Completion() {
        pause()
        ijkPlayer.seekTo(0)
        updateDuration(0)
    }

    fun onSeek(progress: Int) {
        // Maps 0..100 to milliseconds: 50 of a 200000 ms duration seeks to 100000.
        val position = (progress / 100f * ijkPlayer.duration).toLong()
        ijkPlayer.seekTo(position)
        updateDuration(position)
        println("===============seekState:$seekState")
    }

    fun onSeekStart() {
        seekState = true
        lastSeekPlayState = ijkPlayer.isPlaying
        pause()
    }

    fun onSeekStop() {
        seekState = false
        if (lastSeekPlayState) {
            play()
            onShow()
        }
    }

    fun release() {
        onHide()
    }

    /**
     * 播放进度格式化
     */
    private fun stringForTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000 // 总秒数
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // The formatter appends into the shared builder, so clearing it keeps earlier text out;
        // 3725000 ms prints 1:02:05 and 65000 ms prints 01:05.
        formatBuilder.setLength(0)
        return if (hours > 0) formatter.format("%d:%02d:%02d", hours, minutes, seconds)
            .toString() else formatter.format("%02d:%02d", minutes, seconds).toString()
    }
}
