/*
 * Holds a process-wide set of monitor event items picked for download and saves it as JSON under a
 * fixed name in the app's cache directory. save overwrites the file with the whole set, and read
 * replaces the set's contents with what the file holds.
 */
package m.mifan.module4.ui.dv

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import m.mifan.module4.dv.monitorevent.EventList

object MonitorDownload {
    val list = HashSet<EventList.Item>()
    fun remove(position: Int) {
        // A position here follows HashSet iteration order, not the order items were added.
        list.remove(list.elementAt(position))
    }

    fun save(context: Context) {
        val gson = Gson()
        val data = gson.toJson(list)
        val dataFile = File(context.cacheDir, "monitor_download")
        dataFile.writeText(data)
    }

    fun read(context: Context) {
        val dataFile = File(context.cacheDir, "monitor_download")
        val data = dataFile.readText()
        val gson = Gson()
        val type = object : TypeToken<Set<EventList.Item>>() {}.type
        val list = gson.fromJson<Set<EventList.Item>>(data, type)
        this.list.clear()
        this.list.addAll(list)
    }
}
