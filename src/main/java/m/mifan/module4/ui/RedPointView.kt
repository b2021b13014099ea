/*
 * Styles a text view as a badge in its init block: centred white text over a red GradientDrawable
 * oval. The oval fills the view's bounds, so equal width and height give a circle.
 */
package m.mifan.module4.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 红点角标: 红色圆底白字
 */
class RedPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
    }
}
