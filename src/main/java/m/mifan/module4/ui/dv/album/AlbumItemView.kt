/*
 * Square grid cell for one album item. It shows the item's cover through Glide, its size text, a
 * download-done badge and an optional selection checkbox. Setting data fills the child views, and
 * selectView shows or hides the checkbox. A tap flips the visible checkbox and then reports to
 * clickEventListener, and a long press reports with longClick true. Both skip the report while no
 * listener has been set.
 */
package m.mifan.module4.ui.dv.album

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import m.mifan.module4.MLog
import m.mifan.module4.R

class AlbumItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var clickEventListener: ClickEvent<in ItemData>

    var data: ItemData? = null
        set(value) {
            field = value
            // A null value is stored but leaves the previous image and texts on screen.
            if (value != null) {
                // With disk caching off, Glide keeps none of these images on disk.
                Glide.with(context).load(value.image).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop().into(findViewById<ImageView>(R.id.coverView))
                findViewById<CheckBox>(R.id.checkboxView).isChecked = value.isChecked
                findViewById<TextView>(R.id.sizeView).text = value.getSizeText(context)
                findViewById<ImageView>(R.id.downloadDoneView).visibility = if (value.isDownload) View.VISIBLE else View.GONE
            }
        }
    var selectView: Boolean = false
        set(value) {
            field = value
            findViewById<CheckBox>(R.id.checkboxView).visibility = if (value) View.VISIBLE else View.GONE
            // Showing the checkbox syncs it with data again; with no data it ends up unchecked.
            if (value) findViewById<CheckBox>(R.id.checkboxView).isChecked = data?.isChecked ?: false
        }

    fun updateDownloadState() {
        findViewById<ImageView>(R.id.downloadDoneView).visibility = if (data?.isDownload == true) View.VISIBLE else View.GONE
    }

    fun getCoverView() = findViewById<ImageView>(R.id.coverView)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = View.MeasureSpec.getSize(widthMeasureSpec)
        // The width spec is used for both dimensions, so the cell is as tall as it is wide; for
        // example, a 300px-wide column gives a 300x300 item.
        measureChildren(widthMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    interface ItemData {
        val path: String?
        val image: String?
        val isDownload: Boolean
        val isChecked: Boolean
        fun getSizeText(context: Context): String?
    }

    interface ClickEvent<in T : ItemData> {
        fun onClick(longClick: Boolean, item: T?)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_albumitem, this, true)
        setOnClickListener {
            // The checkbox is flipped only while it is visible. The change is not written back to
            // data.
            if (findViewById<CheckBox>(R.id.checkboxView).visibility == View.VISIBLE) {
                val checkBox = findViewById<CheckBox>(R.id.checkboxView)
                checkBox.isChecked = !checkBox.isChecked
            }
            if (this::clickEventListener.isInitialized) {
                clickEventListener.onClick(false, data)
            }
            MLog.l(data?.image.toString())
        }
        setOnLongClickListener {
            if (this::clickEventListener.isInitialized) {
                clickEventListener.onClick(true, data)
            }
            // Returning true consumes the long press, so no normal click follows it.
            true
        }

    }
}
