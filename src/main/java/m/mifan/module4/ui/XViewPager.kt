/*
 * Gates touch paging on scrollEnable. While it is false, onInterceptTouchEvent and onTouchEvent
 * return false without calling ViewPager's versions, so the pager neither takes touches from its
 * children nor drags. While it is true, ViewPager handles them unchanged.
 */
package m.mifan.module4.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可禁止左右滑动的 ViewPager
 */
class XViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var scrollEnable = true

    fun setScrollEnable(enable: Boolean) {
        scrollEnable = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollEnable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollEnable && super.onTouchEvent(ev)
}
