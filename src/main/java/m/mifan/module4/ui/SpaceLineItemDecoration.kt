/*
 * Insets every item by space / 2 on each side, so neighbours end up 2 * (space / 2) apart. For
 * example, 10 gives 5 per side and 10 between, while 5 gives 2 and 4.
 */
package m.mifan.module4.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 条目四周留出 space 像素的间隔
 */
class SpaceLineItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
