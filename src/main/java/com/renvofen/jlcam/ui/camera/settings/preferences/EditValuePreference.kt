/*
 * Lets the user choose between an off item and an on item with a short code of letters and digits,
 * in a dialog holding a single-choice list and a text field. Before OK stores the new toggle and
 * value, copy() snapshots the old ones into the private copies so restore() can reinstate them and
 * notify.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import m.mifan.module4.ui.dv.settings.preferences.Preference

class EditValuePreference(
    val hint: String,
    val onText: String,
    val offText: String,
    var toggle: Boolean,
    var value: String
) : Preference() {

    /**
     * Snapshot fields read by restore(); they start equal to the constructor values and are
     * refreshed by each copy().
     */
    private var copyToggle: Boolean = toggle
    private var copyValue: String = value
    override var summary: String = ""
        get() = if (toggle) value else offText

    override fun restore() {
        super.restore()
        toggle = copyToggle
        value = copyValue
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyToggle = toggle
        copyValue = value
    }

    override val setValue: String get() {
        return if (toggle) "0" else "1"
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        if (setting) return
       action(viewDelegate)
    }

    private fun action(viewDelegate: PreferenceViewDelegate) {
        val items = arrayOf<CharSequence>(offText, onText)
        val context = viewDelegate.getView().context
        val editText = EditText(context)
        val dp =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)
                .toInt()
        editText.layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply {
            leftMargin = dp
            rightMargin = dp
        }
        editText.setText(value)
        // The filter caps typed input at four characters, and the OK check below needs at least
        // four, so only exactly four can be confirmed: for "ab1" OK stays disabled, for "ab12" it
        // enables.
        editText.filters = arrayOf(InputFilter.LengthFilter(4))
        editText.hint = hint
        editText.isEnabled = toggle
        editText.inputType = InputType.TYPE_TEXT_VARIATION_URI
        editText.keyListener = DigitsKeyListener.getInstance("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789")
        val positiveButton = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(FrameLayout(context).apply {
                addView(editText)
            })
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                copy()
                // The field's enabled state stands for the chosen list item, so it is read back as
                // the new toggle.
                toggle = editText.isEnabled
                value = editText.text.toString()
                viewDelegate.updatePreference(this)
                notifyChange()
                dialog.cancel()
            }
            .setSingleChoiceItems(items, if (toggle) 1 else 0) { _, which ->
                editText.isEnabled = which == 1
                if (which == 0) {
                    if (editText.text.isEmpty()) {
                        editText.setText(value)
                    }
                }
            }.show().findViewById<View?>(android.R.id.button1)

        // The OK button exists only after show(); its state ignores the chosen item, so the off
        // choice also needs four characters.
        positiveButton?.isEnabled = value.length >= 4

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                positiveButton?.isEnabled = s.length >= 4

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

}
