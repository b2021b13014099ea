/*
 * Row view for a device list entry: it inflates its layout into itself, uses the theme's press
 * background and shows a DvItem's name and mid.
 */
package m.mifan.module4.ui.dvlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import m.mifan.module4.R

class DvItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigning null keeps the texts already shown, and the lookups depend on init having inflated
     * the layout first.
     */
    var item: DvItem? = null
    set(value) {
        field = value
        if (value != null) {
            // 设备名
            with(findViewById<TextView>(R.id.textViewDvName)) {
                text = value.name
            }
            with(findViewById<TextView>(R.id.textViewDvId)) {
                text = value.mid
            }
        }
    }
    
    init {
        // Attached to this view, so the text views become its own children.
        LayoutInflater.from(context).inflate(R.layout.item_dv_lit, this, true)
        // 给item点击背景
        val attributes = context.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.selectableItemBackground
            )
        )
        // The theme's selectableItemBackground gives press feedback, and the typed array is
        // recycled right after it is read.
        background = attributes.getDrawable(0)
        attributes.recycle()
    }
}
