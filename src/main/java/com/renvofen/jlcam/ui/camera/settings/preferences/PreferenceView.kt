/*
 * A settings row view that inflates item_preference and binds one Preference into its title,
 * summary and switch. It acts as its own PreferenceViewDelegate: a click hands the row to
 * preference.onClick, and updatePreference reassigns the property so the setter redraws the row
 * from current values.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.TypedArrayUtils
import androidx.core.view.isVisible
import m.mifan.module4.R
import m.mifan.module4.ui.dv.settings.preferences.Preference

class PreferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PreferenceViewDelegate {
    var preference: Preference? = null
        set(value) {
            field = value
            if (value == null) return
            // Disabled rows are dimmed and stop taking clicks, so onClick is not reached for them.
            setPreferenceEnable(this,value.enable)
            findViewById<TextView>(R.id.titleView)
                .setText(value.title)
            findViewById<TextView>(R.id.summaryView).run {
                // An empty summary hides the view instead of leaving a blank line.
                if (value.summary.isNotEmpty()) {
                    isVisible = true
                    setText(value.summary)
                } else {
                    isVisible = false
                }
            }

            findViewById<Switch>(R.id.switchView).run {
                // The switch is shown only for SwitchPreference and mirrors its isChecked; other
                // types keep it hidden.
                isVisible = value is SwitchPreference
                if (isVisible) {
                    isChecked = (value as SwitchPreference).isChecked
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_preference, this, true)
        val vMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics
        ).toInt()
        val hMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
        ).toInt()
        val marginStart = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 70f, resources.displayMetrics
        ).toInt()
        // Start padding is 70dp, end 16dp, top and bottom 15dp, converted to pixels for the screen
        // density.
        setPadding(marginStart, vMargin, hMargin, vMargin)
        // The background comes from the theme's selectableItemBackground so the row shows touch
        // feedback.
        background = TypedArrayUtils.getDrawable(
            context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.selectableItemBackground)
            ), 0, 0
        )
        isClickable = true
        setOnClickListener {
            if (preference != null) {
                preference?.onClick(this)
            }
        }
    }
    override fun updatePreference(preference: Preference) {
        this.preference = preference
    }

    override fun getView(): View {
        return this
    }

    fun setPreferenceEnable(view: View, enable: Boolean) {
        if (enable){
            view.alpha = 1.0f
        } else {
            // Disabled rows drop to 20% opacity.
            view.alpha = 0.2f
        }
        view.isEnabled = enable
        view.isClickable = enable
    }
}
