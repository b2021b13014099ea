/*
 * Base setting item that holds a key, a title, a summary and flags. On click it refreshes its
 * view, and it forwards changes to an optional listener; copy and restore do nothing here.
 */
package m.mifan.module4.ui.dv.settings.preferences

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceViewDelegate

open class Preference {
    fun interface PreferenceChangeEvent {
        fun onPreferenceChange(preference: Preference, restore: Boolean)
    }

    open var changeEvent: PreferenceChangeEvent? = null
    open var isClickable: Boolean = false
    var setting: Boolean = false

    open fun onClick(viewDelegate: PreferenceViewDelegate) {
        viewDelegate.updatePreference(this)
    }

    var key = ""
    open var title: String = ""
    open var summary: String = ""
    open val setValue: String
        get() = ""
    open fun restore() {}
    /**
     * With no changeEvent set, the change is dropped.
     */
    open fun notifyChange(restore: Boolean = false) {
        changeEvent?.onPreferenceChange(this, restore)
    }

    open fun copy() {

    }

    var enable: Boolean = true

}
