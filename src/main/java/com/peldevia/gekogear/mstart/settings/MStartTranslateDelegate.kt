/*
 * Reads a translation table from a bundled asset once, at construction, and answers each id lookup
 * through PreferencesTranslate.
 */
package com.peldevia.gekogear.mstart.settings

import android.content.Context

import com.peldevia.gekogear.mstart.settings.preferences.TranslateDelegate

import m.mifan.module4.ui.dv.settings.preferences.PreferencesTranslate

class MStartTranslateDelegate(context: Context?) : TranslateDelegate {

    private val translate: PreferencesTranslate

    init {
        // With a null context no asset is opened and PreferencesTranslate gets an empty string; if
        // the asset is missing, open throws out of the constructor.
        var text = context?.assets?.open("cam_preferences_tran")?.let {
            it.reader().readText()
        } ?: ""
        translate = PreferencesTranslate(text)
    }

    /**
     * Prints each requested id to standard output before the lookup.
     */
    override fun getTranslateById(text: String): String {
        System.out.println("getTranslateById:$text")
        return translate.getTranslate(text)
    }

}
