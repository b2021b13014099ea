/*
 * Shows an OK/Cancel dialog with the preference title and a fixed message, and reports a change
 * only when OK is pressed; its sent value is always "0".
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import androidx.appcompat.app.AlertDialog
import m.mifan.module4.ui.dv.settings.preferences.Preference

open class ConfirmDialogPreference(private val msg: String) : Preference() {
    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        // No dialog opens while setting is true.
        if (setting) return
        AlertDialog.Builder(viewDelegate.getView().context)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                notifyChange()
            }
            .show()
    }

    override val setValue: String get() {
        return "0"
    }
}
