/*
 * Shows each Preference in its own PreferenceView row. submitList stores the list and gives every
 * item the adapter's change listener, so edits made in a row reach the owner.
 */
package m.mifan.module4.ui.dv.settings

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceView

import m.mifan.module4.ui.dv.settings.preferences.Preference

class SettingsAdapter(
    private val event: Preference.PreferenceChangeEvent? = null
) :
    RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {
    private var data: List<Preference> = emptyList()

    /**
     * Scans the list in order and returns the first preference whose key matches exactly, or null
     * when none does.
     */
    fun findPreference(key: String): Preference? {
        //todo 是否判断多个相同
        data.forEach {
            if (it.key == key) return it
        }
        return null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Preference>) {
        data = list
        // Hooks every item to the listener; when event is null, the items' changes go nowhere.
        list.forEach {
            it.changeEvent = event
        }
        // Rebinds every row, since the whole list may have been replaced.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.preference=(data[position])
    }

    class ViewHolder(context: Context) : RecyclerView.ViewHolder(PreferenceView(context)) {
        val view = itemView as PreferenceView
    }
}
