/*
 * Wraps a PlayerView that fills this FrameLayout and passes the data source URL and release calls
 * straight through to it.
 */
package m.mifan.module4.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import m.mifan.player.PlayerView

/**
 * 播放相机HTTP服务上的视频文件 (AVI/MP4), 用 ijk 的 PlayerView 播放
 */
class AVIPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val playerView = PlayerView(context)

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setDataSource(url: String) = playerView.setDataSource(url)

    /**
     * Nothing here releases automatically; the host must call this.
     */
    fun release() = playerView.release()
}
