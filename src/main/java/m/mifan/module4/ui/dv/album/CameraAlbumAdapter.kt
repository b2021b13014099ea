/*
 * Shows album items in a RecyclerView with a selection mode and incremental loading. Every row
 * shares one click listener. In selection mode a click toggles the row's select flag; otherwise it
 * opens the item. Every click is also forwarded to the outer event. Binding near the list end
 * fires loadMoreEvent only while loadStatus is idle, so the owner calls loadIdel to re-arm it and
 * loadEnd to stop. Payload 0 repaints selection state and payload 1 repaints download state
 * without a full rebind.
 */
package m.mifan.module4.ui.dv.album

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.album.AlbumItem

class CameraAlbumAdapter(
    private val fileRepository: FileRepository,
    private val event: AlbumItemView.ClickEvent<in AlbumItem>,
    private val clickEvent: (AlbumItem) -> Unit
) : RecyclerView.Adapter<CameraAlbumAdapter.ViewHolder>() {
    /**
     * With 4 rows, binding any of the last four rows can start the next load.
     */
    private val loadMoreTriggerSize = 4
    // -1: idle, 0: loading, 1: no more data
    private var loadStatus = 1
    val data = ArrayList<AlbumItem>()
    private val clickEventListener = object : AlbumItemView.ClickEvent<AlbumItem> {
        override fun onClick(longClick: Boolean, data: AlbumItem?) {
            // A long press outside selection mode enters it with the pressed item already
            // selected. The setter then repaints every row.
            if (longClick && !selectView) {
                data?.select = true
                selectView = true
            }
            // A short press while selecting toggles the item instead of opening it. A long press
            // while selecting changes nothing here but still reaches event.
            if (!longClick && selectView) {
                data?.let {
                    it.select = !it.select
                }
            }
            if (!longClick && !selectView && data != null) {
                clickEvent.invoke(data)
            }
            event.onClick(longClick, data)
        }
    }
    var loadMoreEvent: (() -> Unit)? = null

    fun removeSelectItem() {
        // Only removes rows from the list; no file is deleted here.
        data.removeAll(getSelectItems())
        notifyDataSetChanged()
    }

    fun submitList(list: List<AlbumItem>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun updateDownload(name: String) {
        // Matches by fileUrl and marks only the first match, then redraws the whole list.
        data.firstOrNull { it.fileUrl == name }?.let {
            it.downloaded = true
            notifyDataSetChanged()
        }
    }

    fun updateDownloadState() {
        // Payload 1 is handled by the payload overload, which calls the view's
        // updateDownloadState.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    override fun getItemCount(): Int = data.size

    var selectView: Boolean = false
        set(value) {
            // Repeated assignments of the same value trigger no repaint. Payload 0 switches each
            // row's selection mode without rebinding its data.
            if (value != field) {
                field = value
                notifyItemRangeChanged(0, itemCount, 0)
            }
        }

    fun selectAll(select: Boolean) {
        // Does nothing outside selection mode.
        if (!selectView) {
            return
        }
        data.forEach { it.select = select }
        notifyItemRangeChanged(0, itemCount, 0)
    }


    fun loading() {
        loadStatus = 0
    }

    fun loadEnd() {
        loadStatus = 1
    }

    fun loadIdel() {
        loadStatus = -1
    }

    fun getSelectItems(): List<AlbumItem> {
        val list = ArrayList<AlbumItem>()
        data.forEach {
            if (it.select) {
                list.add(it)
            }
        }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        return ViewHolder(context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.selectView = selectView
        val data = this.data[position]
        // Outside selection mode, any leftover select flag is cleared as each row binds.
        if (!selectView) {
            data.select = false
        }
        data.itemPosition = position
        val fileUrl = data.fileUrl
        // The cover path comes from the repository on every bind, and the repository also receives
        // the row's cover view.
        data.coverUrl = fileRepository.getThmFile(fileUrl, holder.view.getCoverView())
        holder.view.data=data
        // The view's listener type takes ItemData, so the AlbumItem listener is cast to fit.
        @Suppress("UNCHECKED_CAST")
        holder.view.clickEventListener=clickEventListener as AlbumItemView.ClickEvent<AlbumItemView.ItemData>
        // With 30 items, binding positions 26–29 fires the load. Status becomes 0 at once, so
        // later binds do not fire again until loadIdel.
        if (loadStatus == -1 && position >= itemCount - loadMoreTriggerSize) {
            loadStatus = 0
            loadMoreEvent?.invoke()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is checked, and any value other than 1 is treated as a
            // selection update.
            if (payloads.first() == 1) {
                holder.view.updateDownloadState()
            } else {
                holder.view.selectView = selectView
                if (!selectView) {
                    data[position].select = false
                }
            }
        } else {
            // With no payloads, the full bind runs.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class ViewHolder(context: Context) :
        RecyclerView.ViewHolder(AlbumItemView(context)) {
        /**
         * Every holder is created around an AlbumItemView, so this cast matches.
         */
        val view = itemView as AlbumItemView
    }
}
