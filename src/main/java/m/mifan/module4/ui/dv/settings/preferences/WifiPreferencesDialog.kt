/*
 * Shows a dialog for editing a WifiPreference's SSID and password. show() fills both fields from
 * the preference. The OK button is enabled and fully opaque only while both fields are non-empty,
 * and this is checked again on every keystroke. On OK, each entry is checked against the
 * preference's minimum length. A short entry shows a toast and closes the dialog without saving;
 * otherwise the preference is updated and notifyChange() is called.
 */
package m.mifan.module4.ui.dv.settings.preferences

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import m.mifan.module4.R

/**
 * Wifi配置输入框
 */
class WifiPreferencesDialog(
    private val context: Context,
    private val preference: WifiPreference
) {
    
    fun show() {
        // Kept as a nullable var so the click listeners can close the dialog; it is only assigned
        // once the builder shows the dialog at the end of show(), before any click can arrive.
        var dialog: AlertDialog? = null;
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_preferences, null)
        val ok = dialogView.findViewById<View>(R.id.okButton)
        val cancel = dialogView.findViewById<View>(R.id.cancelButton)
        val nameValue = dialogView.findViewById<EditText>(R.id.wifiNameValueView)
        val passwordValue = dialogView.findViewById<EditText>(R.id.passwordValueView)
        nameValue.setText(preference.ssid)
        passwordValue.setText(preference.password)
        // Sets the same start state as the text watcher, so for example a stored SSID with an
        // empty password leaves OK disabled at alpha 0.5.
        val isEnable = nameValue.text.isNotEmpty() && passwordValue.text.isNotEmpty()
        ok.isEnabled = isEnable
        ok.alpha = if (isEnable) 1.0f else 0.5f
        cancel.setOnClickListener {
            dialog?.cancel()
        }
        ok.setOnClickListener {
            val ssid = nameValue.text.toString()
            val pass = passwordValue.text.toString()
            // 检查wifi配置
            if (ssid.length < preference.ssidMinLength) {
                // toast: ssid长度不足
                Toast.makeText(context, String.format(context.getString(R.string.preference_wifi_ssid_min_length_tip), preference.ssidMinLength), Toast.LENGTH_SHORT).show()
                // A failed check still closes the dialog and leaves the preference untouched, so
                // the user must reopen it to try again.
                dialog?.cancel()
                return@setOnClickListener
            }
            if (pass.length < preference.passMinLength) {
                // toast: 密码长度不足
                Toast.makeText(context, String.format(context.getString(R.string.preference_wifi_password_min_length_tip), preference.passMinLength), Toast.LENGTH_SHORT).show()
                dialog?.cancel()
                return@setOnClickListener
            }
            // 通过检查再更改value
            preference.copy()
            // Both values are written before notifyChange() so listeners see the new SSID and
            // password together.
            preference.ssid = ssid
            preference.password = pass
            preference.notifyChange()
            dialog?.cancel()
        }
        val textChange = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }
    
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
    
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isEnable = nameValue.text.isNotEmpty() && passwordValue.text.isNotEmpty()
                ok.isEnabled = isEnable
                ok.alpha = if (isEnable) 1.0f else 0.5f
            }
        }
        // One watcher serves both fields because it rereads both texts instead of using its own
        // arguments.
        nameValue.addTextChangedListener(textChange)
        passwordValue.addTextChangedListener(textChange)
    
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons dismiss it.
        dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .show()
    }
}
