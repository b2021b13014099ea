/*
 * Lists monitor events page by page and lets the user queue any of them for download. The view
 * model delivers each page through its eventList callback, which appends the page to the adapter.
 * The adapter asks for the next page when it binds a row near the end. Tapping a row adds its item
 * to MonitorDownload's set, updates the badge count and animates an icon from the row's button to
 * the menu button, which opens MonitorDownloadFileListActivity.
 */
package m.mifan.module4.ui.dv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.selnelor.camplayer.DownloadAnimation
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_monitor_event.*
import m.mifan.module4.MLog
import m.mifan.module4.R
import m.mifan.module4.dv.monitorevent.EventList
import m.mifan.module4.ui.NiceLinearLayoutManager
import m.mifan.module4.ui.RedPointView

class MonitorEventActivity : AppCompatActivity() {

    class Adapter(
        private val loadMoreCallback: () -> Unit,
        private val itemClick: (itemView: MonitorEventItemView, data: EventList.Item) -> Unit
    ) : RecyclerView.Adapter<ViewHolder>() {
        /**
         * 0 means another page may be requested and 1 means a request is pending. addItem resets
         * it only when a non-empty page arrives, so an empty page stops paging.
         */
        private var loadStatus = 0
        /**
         * itemView到加载更多的数据数量，达到此数量时就加载更多
         */
        private val loadMoreMinSize = 5
        private val data = mutableListOf<EventList.Item>()
        private var recyclerView: RecyclerView? = null
        private val itemClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the adapter is not attached to a RecyclerView, the position falls back to 0.
                val position = recyclerView?.getChildAdapterPosition(v!!) ?: 0
                itemClick(v as MonitorEventItemView, data[position])
            }
        }

        fun addItem(data: List<EventList.Item>) {
            this.data.addAll(data)
            if (data.isNotEmpty()) loadStatus = 0
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.context)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // With 20 items, binding position 15 gives 20 - 15 = 5, which is within
            // loadMoreMinSize, so exactly one request fires until addItem resets loadStatus.
            if (loadStatus == 0 && itemCount - position <= loadMoreMinSize) {
                loadStatus = 1
                loadMoreCallback()
            }
            holder.view.setOnClickListener(itemClickListener)
            holder.setData(data[position])
        }
    }

    /**
     * Each holder's item view is a MonitorEventItemView, which view casts back to that type.
     */
    class ViewHolder(context: Context) : RecyclerView.ViewHolder(MonitorEventItemView(context)) {
        val view = itemView as MonitorEventItemView
        fun setData(item: EventList.Item) {
            view.setVideoType(!item.fileName.endsWith("jpg", true))
            view.setTitle(item.deviceName)
            val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.time * 1000)
            view.setSubTitle(timeStr)
        }
    }

    private lateinit var viewModel: MonitorEventViewModel
    private var downloadSize = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_event)
        viewModel = ViewModelProviders.of(this)[MonitorEventViewModel::class.java]
        ivNavigation.setOnClickListener {
            finish()
        }
        ivMenuView.setOnClickListener {
            startActivity(Intent(this, MonitorDownloadFileListActivity::class.java))
        }
        recyclerView.layoutManager = NiceLinearLayoutManager(this)


        // The first argument is the load-more callback, and the trailing lambda is the row click
        // handler.
        val adapter = Adapter({
            viewModel.loadData()
            MLog.l("MonitorEventActivity：加载更多")
        }) { itemView, data ->
            MonitorDownload.list.add(data)

            // getLocationInWindow gives the tapped button's window coordinates, which become the
            // start position of ivDownloadView before the animation moves it toward ivMenuView.
            val location = intArrayOf(0, 0)
            itemView.getDonwnloadView().getLocationInWindow(location)
            ivDownloadView.y = location[1].toFloat()
            ivDownloadView.x = location[0].toFloat()
            tvCountView.text = MonitorDownload.list.size.toString()
            tvCountView.visibility = if (MonitorDownload.list.size <= 0) View.GONE else View.VISIBLE
            val animation = DownloadAnimation()
            animation.start(ivDownloadView, ivMenuView)
            println("=============deviceId:${data.deviceId}")
        }
        // Each delivered page is appended and the loading indicator is hidden. The callback is set
        // before the first loadData call below.
        viewModel.eventList = {
            adapter.addItem(it.items)
            loadingView.visibility = View.GONE
        }
        recyclerView.adapter = adapter
        viewModel.loadData()
    }

    /**
     * This runs again on return from the download list, where rows may have been removed, so the
     * badge matches the current set size.
     */
    override fun onStart() {
        super.onStart()
        tvCountView.text = MonitorDownload.list.size.toString()
        tvCountView.visibility = if (MonitorDownload.list.size > 0) View.VISIBLE else View.GONE
    }
}
