/*
 * Shows a video from a file path. open() starts the activity with the path as an extra, and
 * onCreate shows the file name as the title and hands the path to the PlayerView; the close button
 * finishes the activity. Turning to landscape stretches the player over the whole layout, portrait
 * restores a 16:9 box, and onDestroy releases the player.
 */
package com.solnevo.camera.mediaplayer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.solnevo.camera.R
import java.io.File
import m.mifan.player.PlayerView

class IjkPlayerActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun open(context: Context, path: String) {
            val start = Intent(context, IjkPlayerActivity::class.java)
            start.putExtra("path", path)
            context.startActivity(start)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        setContentView(R.layout.activity_ijk_player)
        // A missing extra becomes an empty path, which leaves the title blank and skips
        // setDataSource.
        val path = intent?.getStringExtra("path") ?: ""
        findViewById<TextView>(R.id.viewTitle).text = File(path).name
        findViewById<ImageView>(R.id.viewActionClose).setOnClickListener {
            finish()
        }

        if (path.isNotEmpty()) {
            findViewById<PlayerView>(R.id.viewPlayer).setDataSource(path)
        }
    }

    private fun fullScreen(full: Boolean) {
        val params =
            findViewById<PlayerView>(R.id.viewPlayer).layoutParams as ConstraintLayout.LayoutParams
        if (full) {
            params.dimensionRatio = ""
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // Height 0 with the ratio "H,16:9" lets ConstraintLayout derive the height from the
            // full width, so a view 1080 pixels wide becomes about 608 pixels tall.
            params.dimensionRatio = "H,16:9"
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = 0
        }
        findViewById<PlayerView>(R.id.viewPlayer).layoutParams = params
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PlayerView>(R.id.viewPlayer).release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs only for configuration changes the activity handles itself. Landscape selects full
        // screen, and every other orientation selects the 16:9 box.
        fullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }
}
