/*
 * Runs LinearLayoutManager's child layout, but an IndexOutOfBoundsException thrown during a layout
 * pass only prints its stack trace instead of crashing the app. That pass ends where it threw.
 */
package m.mifan.module4.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 数据变化时布局越界不崩溃的 LinearLayoutManager
 */
class NiceLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
