/*
 * SurfaceView whose HiCamPlayer lives exactly as long as its surface. When the surface is created,
 * a player is built for videoSourceUrl, attached to the holder, prepared and started. When the
 * surface is destroyed, that player is stopped and released. videoSourceUrl is read only in
 * createPlayer, so it must be set before the surface appears; a later change takes effect only
 * when the surface is created again.
 */
package com.selnelor.camplayer

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class HiCamPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    /**
     * Non-null from the assignment in createPlayer until releasePlayer runs.
     */
    private var player: HiCamPlayer? = null

    var videoSourceUrl = ""


    init {
        holder.addCallback(this)
    }


    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        releasePlayer()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

        createPlayer(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    private fun createPlayer(holder: SurfaceHolder) {

        // With no URL set, no player is created and the surface stays blank.
        if(videoSourceUrl.isEmpty()) {
            return
        }


        try {
            // Drops any earlier player so that two players never draw to the same holder.
            releasePlayer()
            holder.setFormat(PixelFormat.RGB_565)

            val player = HiCamPlayer()
            // Stored before setup so that releasePlayer can still tear down a player whose setup
            // threw part way.
            this.player = player

            player.setDisplay(holder)
            player.setHiCamPlayerListener(playerListener)
            player.setDataSource(videoSourceUrl)
            player.prepare()
            player.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releasePlayer() {
        // Tears down with stop, reset, release, then clears the field, so a second call does
        // nothing.
        player?.let {
            it.stop()
            it.reset()
            it.release()
            player = null
        }
    }

    /**
     * Every player event is ignored; errors and completion are not surfaced.
     */
    private val playerListener = object: HiCamPlayer.HiCamPlayerStateListener {
        override fun onASRChange(player: HiCamPlayer?) {
        }

        override fun onBufferingUpdate(player: HiCamPlayer?, percent: Int) {
        }

        override fun onError(player: HiCamPlayer?, msg: String?, extra: Int) {
        }

        override fun onFinish(player: HiCamPlayer?) {
        }

        override fun onStateChange(player: HiCamPlayer?, status: HiCamPlayer.HiCamPlayerState?) {
        }
    }
}
