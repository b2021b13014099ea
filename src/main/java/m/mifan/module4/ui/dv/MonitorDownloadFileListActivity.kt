/*
 * Shows the items in MonitorDownload's set as a list, and each row's button removes its item.
 * onCreate copies the set into the adapter once. A tap removes the row from the adapter and the
 * item at the same index from the set, so both must stay in the same order.
 */
package m.mifan.module4.ui.dv

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_monitor_download_file_list.*
import m.mifan.module4.R
import m.mifan.module4.dv.monitorevent.EventList
import m.mifan.module4.ui.NiceLinearLayoutManager
import m.mifan.module4.ui.NormalRecyclerViewAdapter

class MonitorDownloadFileListActivity : AppCompatActivity() {
    private class Adapter : NormalRecyclerViewAdapter<EventList.Item, MonitorEventItemView>() {
        private val itemClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click lands on the row's button, so its parent is the row view whose adapter
                // position is looked up.
                val parent = v?.parent as? View
                parent?.let {
                    val recyclerView = recyclerView ?: return
                    val position = recyclerView.getChildAdapterPosition(parent)
                    data.removeAt(position)
                    notifyItemRemoved(position)
                    // The index fits the set because the adapter list was built from the set's own
                    // iteration order in onCreate.
                    MonitorDownload.remove(position)
                }
            }
        }

        override fun buildItemView(context: Context): MonitorEventItemView {
            val itemView = MonitorEventItemView(context)
            // Here the row's button shows a close icon, which turns it into a remove button.
            itemView.getDonwnloadView().setImageResource(R.drawable.ic_close_black_24dp)
            return itemView
        }

        override fun bindItemView(view: MonitorEventItemView, position: Int) {
            val item = getItemData(position)
            view.getDonwnloadView().setOnClickListener(itemClick)
            view.setDownloadStatus(1,"...20%")
            // A file name ending in jpg, in any letter case, shows the photo icon, and every other
            // name shows the video icon.
            view.setVideoType(!item.fileName.endsWith("jpg", true))
            view.setTitle(item.deviceName)
            // time is in seconds, and multiplying by 1000 gives the milliseconds SimpleDateFormat
            // expects, so 1700000000 becomes 1700000000000. It is formatted in the device's
            // default time zone.
            val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.time * 1000)
            view.setSubTitle(timeStr)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_download_file_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val adapter = Adapter()
        recyclerView.layoutManager = NiceLinearLayoutManager(this)
        recyclerView.adapter = adapter
        // toList takes a snapshot, so later changes to the set do not reach this adapter.
        adapter.setData(MonitorDownload.list.toList())
    }

}
