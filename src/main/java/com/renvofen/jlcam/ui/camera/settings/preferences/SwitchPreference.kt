/*
 * A boolean preference that flips on click and sends "1" when checked, "0" otherwise.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import m.mifan.module4.ui.dv.settings.preferences.Preference

class SwitchPreference(
    val onText: String = "", val offText: String = "", isChecked: Boolean
) : Preference() {

    private var copyChecked = isChecked

    var isChecked = isChecked
        set(value) {
            field = value
        }
    override fun restore() {
        super.restore()
        isChecked = copyChecked
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyChecked = isChecked
    }

    override val setValue: String get() {
        return if (isChecked){
            "1"
        } else "0"
    }

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        if (setting) {
            return
        }
        // copy() runs before the flip so restore() can return to the state before the click;
        // clicks while setting is true change nothing.
        copy()
        isChecked = !isChecked
        super.onClick(viewDelegate)
        notifyChange()
    }
}
