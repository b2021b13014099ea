/*
 * Drives a MediaPlayer and reports its progress as formatted time text to an Event listener. A
 * main-thread Handler runs a self-reposting Runnable that calls updateDuration once a second, and
 * onShow and onHide start and stop it. play and pause stop the ticker before acting, so the caller
 * must call onShow to resume updates. Seeking takes a 0–100 percentage: onSeekStart records
 * whether the player was running and pauses it, and onSeekStop resumes playback only in that case.
 * stringForTime reuses one shared StringBuilder and Formatter.
 */
package m.mifan.module4.player.ijk

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.util.Formatter
import java.util.Locale

class IjkPlayerController(private val player: MediaPlayer,private val event: Event) {




    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared buffer for the formatter; stringForTime clears it before every use.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * Reposts itself every 1000 ms on the main looper until onHide removes it.
     */
    private val updateRunnable = object :Runnable{
        override fun run() {
            updateDuration()
            mainHandler.postDelayed(this,1000)
        }
    }

    /**
     * A position of -1 means the player's current position is read; any other value is shown as
     * given. Example: position 30000 with duration 120000 gives progress round(0.25 × 100) = 25. A
     * duration of 0 makes the float division infinite or NaN, which Math.round turns into
     * Int.MAX_VALUE or 0.
     */
    fun updateDuration (position: Int = -1) {
        val p = if (position == -1) {
            player.currentPosition
        } else {
            position
        }
        val du = player.duration
        event.onUpdateTimeText(stringForTime(p), stringForTime(du), Math.round(p * 1f / du * 100))
    }

    fun play () {
        onHide()
        player.start()
    }

    fun pause () {
        onHide()
        player.pause()
    }

    /**
     * Removing before posting keeps a single ticker chain, even if onShow is called twice.
     */
    fun onShow () {
        mainHandler.removeCallbacks(updateRunnable)
        mainHandler.post(updateRunnable)
    }

    fun onHide () {
        mainHandler.removeCallbacks(updateRunnable)
    }

    /**
     * The ticker is stopped by pause, so position 0 is pushed to the listener explicitly.
     */
    fun Completion () {
        pause()
        player.seekTo(0)
        updateDuration(0)
    }

    /**
     * Converts a 0–100 percentage to milliseconds, e.g. progress 50 with duration 200000 seeks to
     * 100000.
     */
    fun onSeek (progress: Int) {
        val time = (progress / 100f * player.duration).toInt()
        player.seekTo(time)
        updateDuration(time)

        println("===============seekState:$seekState")
    }

    private var seekState = false
    private var lastSeekPlayState = false
    fun onSeekStart () {
        seekState = true
        // Captured before pause so onSeekStop knows whether to resume.
        lastSeekPlayState = player.isPlaying
        pause()
    }

    fun onSeekStop () {
        seekState = false
        if (lastSeekPlayState) {
            play()
            onShow()
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s and gives "1:02:05"; 65000 ms gives
     * "01:05".
     */
    private fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        formatBuilder.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else formatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Only stops the ticker; the MediaPlayer itself is left to its owner.
     */
    fun release () {
        onHide()
    }


    interface Event {

        fun onUpdateTimeText(position: String, duration: String,progress: Int)

    }
}
