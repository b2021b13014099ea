/*
 * Adapts a list of T to a RecyclerView with a single view type. onCreateViewHolder wraps whatever
 * buildItemView makes in an anonymous ViewHolder, and onBindViewHolder casts that itemView back to
 * V for bindItemView, so both must agree on the view class. setData replaces the whole list and
 * refreshes every row. The attached RecyclerView is kept in recyclerView for subclasses and
 * cleared again on detach.
 */
package m.mifan.module4.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 一种条目视图的列表适配器: 子类创建和绑定条目视图
 */
abstract class NormalRecyclerViewAdapter<T, V : View> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var recyclerView: RecyclerView? = null
    protected val data = mutableListOf<T>()

    abstract fun buildItemView(context: Context): V

    abstract fun bindItemView(view: V, position: Int)

    fun getItemData(position: Int): T = data[position]

    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(buildItemView(parent.context)) {}

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder.itemView as V, position)
    }
}
