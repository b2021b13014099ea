/*
 * A preference that picks one value from a fixed list of entries through a single-choice dialog.
 * Before the dialog opens, copy saves the current value so that restore can put it back and report
 * the change with restore set to true.
 */
package m.mifan.module4.ui.dv.settings.preferences

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceViewDelegate

class ListPreference(
    val entries: Array<Entry>,
    var entryValue: String
) : Preference() {
    private var copyEntryValue = entryValue

    override var summary: String = ""
        get() {
            // Shows the name of the entry whose value equals entryValue. For example, entries
            // ("Off","0") and ("On","1") with entryValue "1" give "On"; no match gives an empty
            // string.
            val i = findIndexOfValue(entryValue)
            return if (i >= 0) entries[i].name else ""
        }
        set(value) {
            field = value
        }
    override fun restore() {

        super.restore()
        entryValue = copyEntryValue
        notifyChange(true)
    }
    override fun copy() {
        super.copy()
        copyEntryValue = entryValue
    }

    override val setValue: String
        get() = entryValue

    private fun findIndexOfValue(value: String): Int {
        entries.forEachIndexed { index, entry ->
            if (entry.value == value) {
                return index
            }
        }
        return -1
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        if (setting) return
        val list = Array(entries.size) { entries[it].name }
        copy()

        // Yields -1 when no entry matches, which leaves no item checked in the dialog.
        val index = findIndexOfValue(entryValue)


        AlertDialog.Builder(viewDelegate.getView().context)
            .setTitle(title)
            .setNegativeButton(android.R.string.cancel, null)
            .setSingleChoiceItems(list, index) { di: DialogInterface, i: Int ->
                entryValue = entries[i].value
                // Refreshes the row through the delegate, then reports a non-restore change to the
                // listener before closing the dialog.
                super.onClick(viewDelegate)
                notifyChange(false)
                di.cancel()
            }

            .show()
    }


}
