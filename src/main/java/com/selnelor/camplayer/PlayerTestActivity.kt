/*
 * Test screen that points the layout's AVIPlayerView at a fixed recording on the camera's HTTP
 * server. It releases that view when the activity is destroyed.
 */
package com.selnelor.camplayer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import m.mifan.module4.R
import m.mifan.module4.player.AVIPlayerView

class PlayerTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_player_test)

        // Host and port come from the system properties camera.hisi4g.host and
        // camera.hisi4g.http.port, with built-in defaults.
        val videoUrl = "http://${System.getProperty("camera.hisi4g.host", "192.168.11.1")}:${System.getProperty("camera.hisi4g.http.port", "80")}/sd/norm/201909261115_000144AA.MP4"

        findViewById<AVIPlayerView>(R.id.playerView).setDataSource(videoUrl)

    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player view's resources along with the activity.
        findViewById<AVIPlayerView>(R.id.playerView).release()
    }
}
