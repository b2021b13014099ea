/*
 * A preference that holds a Wi-Fi name and password with their minimum lengths. Clicking it opens
 * a WifiPreferencesDialog for this item instead of the base view refresh.
 */
package m.mifan.module4.ui.dv.settings.preferences

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceViewDelegate

class WifiPreference(
    var ssid: String,
    var password: String,
    val ssidMinLength: Int,
    val passMinLength: Int
) : Preference() {
    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        val context = viewDelegate.getView().context
        WifiPreferencesDialog(
            context, this
        ).show()
    }
}
