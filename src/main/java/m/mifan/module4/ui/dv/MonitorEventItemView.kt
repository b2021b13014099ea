/*
 * Row view for a monitor event. It inflates its own layout and has setters for the icon, title,
 * subtitle and download status text, plus access to the download button. Each setter looks up its
 * child with findViewById on every call.
 */
package m.mifan.module4.ui.dv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import m.mifan.module4.R

class MonitorEventItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // With attachToRoot true, the inflated views become children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.itemview_monitor_event, this, true)
    }

    fun setVideoType(videoType: Boolean) {
        findViewById<ImageView>(R.id.ivIconView).setImageResource(if (videoType) R.drawable.icon_event_video else R.drawable.icon_event_photo)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitleView).text = title
    }

    fun setSubTitle(title: String) {
        findViewById<TextView>(R.id.tvSubTitleView).text = title
    }

    fun getDonwnloadView(): ImageView {
        return findViewById(R.id.ivDownloadView)
    }
    /**
     * @param status 1：下载中，2：等待下载，3：下载完成
     */
    fun setDownloadStatus(status: Int, progress: String = "") {
        val textview = findViewById<TextView>(R.id.tvStatusView)
        // Status 0 hides the label, and any other value shows it.
        textview.visibility = if (status == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (status == 1) {
            if (progress.isNotEmpty()) {
                // The progress is appended directly after the downloading string, with no
                // separator.
                textview.text = context.getString(R.string.event_downloading) + progress
            } else {
                textview.setText(R.string.event_downloading)
            }
        } else if (status == 2) {
            textview.setText(R.string.event_download_waiting)
        } else {
            textview.setText(R.string.event_downloaded)
        }
    }

    var downloadButtonClickListener: OnClickListener? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivDownloadView).setOnClickListener(value)
        }

}
