/*
 * Downloads the camera file named by the file_url extra, shows percent progress, and plays the
 * local copy once that file completes without error. It reuses the live camera manager's
 * FileRepository when one exists and otherwise creates its own, and only a repository it created
 * is cleared on destroy. open starts it with the extra set.
 */
package m.mifan.module4.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import m.mifan.module4.R
import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.LiveCameraManager
import m.mifan.module4.ui.BaseActivity
import m.mifan.player.PlayerView

/**
 * 播放4G相机上的视频: 先经 FileRepository 把文件下载到相册目录, 再在本地播放
 */
class RemoteVideoPlayerActivity : BaseActivity() {
    private val liveCamera = LiveCameraManager.getInstances()
    private lateinit var fileRepository: FileRepository
    /**
     * True only when this activity created the repository, so a shared one is never cleared here.
     */
    private var ownRepository = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_video_player)
        val fileUrl = intent.getStringExtra(FILE_URL) ?: ""
        val progressView = findViewById<TextView>(R.id.progressView)
        // 相册界面已有的 FileRepository 优先
        fileRepository = liveCamera.fileRepository ?: FileRepository(
            liveCamera, FileRepository.getThmCachePath(this), FileRepository.getMediaPath()
        ).also { ownRepository = true }
        fileRepository.downloadEvent = object : FileRepository.DownloadEvent {
            override fun onDownloadStart(position: Int, count: Int) {}

            override fun onDownloadProgress(fileName: String, percent: Int) {
                // Progress from any file updates the label, not only fileUrl.
                progressView.text = "$percent%"
            }

            override fun onDownloadComplete(filePath: String?, error: Exception?, last: Boolean) {
                // Completions for other files in a shared repository are ignored; on error the
                // label hides and nothing plays.
                if (filePath != fileUrl) return
                progressView.visibility = View.GONE
                if (error == null) {
                    // The local name is everything after the first slash of fileUrl, appended to
                    // the media path: "video/a.mp4" plays a.mp4 from that folder.
                    findViewById<PlayerView>(R.id.playerView)
                        .setDataSource(FileRepository.getMediaPath() + fileUrl.substringAfter("/"))
                }
            }
        }
        fileRepository.getFile(listOf(fileUrl))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached so no callback touches this activity's views after destruction.
        fileRepository.downloadEvent = null
        if (ownRepository) fileRepository.clear()
        findViewById<PlayerView>(R.id.playerView).release()
    }

    companion object {
        private const val FILE_URL = "file_url"

        @JvmStatic
        fun open(context: Context, fileUrl: String) {
            context.startActivity(Intent(context, RemoteVideoPlayerActivity::class.java).putExtra(FILE_URL, fileUrl))
        }
    }
}
