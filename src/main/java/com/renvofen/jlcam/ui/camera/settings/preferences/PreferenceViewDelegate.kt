/*
 * Lets a preference redraw its row and reach the row's View for dialogs.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import android.view.View
import m.mifan.module4.ui.dv.settings.preferences.Preference

interface PreferenceViewDelegate {
    fun updatePreference(preference: Preference)

    fun getView(): View
}
