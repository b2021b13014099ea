/*
 * Shows a device list in a RecyclerView, loaded through DvListViewModel, and lets the user add a
 * device by scanning a QR code or edit one in DvModifyFragment. onCreate wires the adapter and
 * then subscribes to the view model's remove and modify events, which patch single rows by
 * deviceId. Adding goes from the menu to the camera permission check, then to the scan activity
 * with request 10086, then onActivityResult parses "name|id" and calls addDv, which reloads the
 * whole list on success. A denied camera permission sends the user to the app's system settings
 * page.
 */
package m.mifan.module4.ui.dvlist

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_dv_list.*

import m.mifan.module4.R
import m.mifan.module4.ui.NiceLinearLayoutManager

class DvListActivity : AppCompatActivity() {
    /**
     * Resolved on first use, which happens in onCreate on the main thread, so no locking is
     * needed.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(DvListViewModel::class.java) }
    private lateinit var adapter: ListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dv_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        recyclerView.layoutManager = NiceLinearLayoutManager(this)
        adapter = ListAdapter {
            //edit ui
            jumpToModifyUi(it)
        }
        recyclerView.adapter = adapter

        // The adapter must be assigned before this point because the callback uses the lateinit
        // field. An empty result keeps the current rows but still hides the loading view.
        viewModel.getDvList {
            println("=============getDvList:${it.joinToString()}")
            if (it.isNotEmpty()) {
                adapter.applyData(it)
            }
            loadingView.visibility = View.GONE
        }

        // Removals and edits patch single rows by deviceId instead of reloading the list.
        viewModel.dvRemoveEvent = {
            adapter.removeDv(it)
        }
        viewModel.dvModifyEvent = { id, name, isDefault ->
            adapter.modifyDv(id, name, isDefault)
        }
    }

    private fun addDv(name: String, id: String) {
        viewModel.addDv(name, id) {
            // On failure the server message is shown and the list is left unchanged.
            if (!it.success()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            } else {
                viewModel.getDvList { adapter.applyData(it) } // the server gives the new device its id
            }
            println("=========添加设备:$it")
        }
    }

    private fun jumpToModifyUi(item: DvItem) {
        // The fragment replaces whatever is in fragmentHostView and goes on the back stack, so
        // Back returns to the list.
        DvModifyFragment()
            .also { it.item=item }
            .run {
                supportFragmentManager.beginTransaction()
                    .addToBackStack("dv_modify")
                    .replace(R.id.fragmentHostView, this)
                    .commit()
            }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_c4g_dv_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_add) {
            // When the permission is missing, checkPermissions only asks for it, so the user has
            // to tap add again after granting it.
            if (checkPermissions()) {
                startActivityForResult(Intent(this, QRCodeScanActivity::class.java), 10086)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10086) {
            // If there is no data, the empty string splits into one part and nothing is added. For
            // example, "Cam A|42" gives name "Cam A" and id "42", and any parts after the second
            // are ignored.
            val r = data?.getStringExtra("SCAN_RESULT") ?: ""
            // scan result is expected as name|id
            val d = r.split("|")
            if (d.size >= 2) {
                addDv(d[0], d[1])
            }
            println("================二维码:$r")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read; CAMERA is the only permission this activity requests.
        if(grantResults.isNotEmpty() && grantResults[0] != PERMISSION_GRANTED) {
            goToSystemPermissionUi()
        }
    }

    private fun goToSystemPermissionUi() {
        val i = Intent()
        // Needed so the settings screen can be started as its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI opens the details page of this app rather than a generic settings
        // screen.
        i.data = Uri.fromParts("package", packageName, null)
        startActivity(i)
    }

    private fun checkPermissions():Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            // Returns at once; the user's answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA), 1
            )
            return false
        }
        return true
    }

    /**
     * Keeps its own list of DvItem references and passes the clicked item to callback.
     */
    class ListAdapter(private val callback: (DvItem) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
        private val data: MutableList<DvItem> = ArrayList()
        fun modifyDv(id: Int, name: String, isDefault: Boolean) {
            // A linear search gives the index of the first item with a matching deviceId, or -1.
            // For ids [3, 7], modifyDv(7, …) gives p = 1, so only row 1 is redrawn.
            val p = data.run {
                for (i in indices) {
                    val item = get(i)
                    if (item.deviceId == id) {
                        return@run i
                    }
                }
                -1
            }
            if (p != -1) {
                // The DvItem is changed in place, so the same object held by the caller's list
                // changes too.
                data[p].name = name
                data[p].default=isDefault
                notifyItemChanged(p)
            }
        }

        fun removeDv(id: Int) {
            val p = data.run {
                for (i in indices) {
                    val item = get(i)
                    if (item.deviceId == id) {
                        return@run i
                    }
                }
                -1
            }
            if (p != -1) {
                data.removeAt(p)
                notifyItemRemoved(p)
            }
        }

        fun applyData(list: List<DvItem>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        fun applyItem(item: DvItem) {
            data.add(item)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.context)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setItem(data[position])
            // The listener is set again on every bind and reads the view's item when clicked, so a
            // recycled holder reports its current item.
            holder.setOnClickListener(callback)
            println("========onBindViewHolder")
        }

        override fun getItemCount() = data.size
    }

    class ViewHolder(context: Context) : RecyclerView.ViewHolder(DvItemView(context)) {
        private val view = itemView as DvItemView
        fun setItem(item: DvItem) {
            view.item=item
        }

        fun setOnClickListener(callback: (DvItem) -> Unit) {
            view.setOnClickListener {
                (it as DvItemView).run {
                    // A view with no item ignores the click.
                    item?.also(callback)
                }
            }
        }
    }
}
