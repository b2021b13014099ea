/*
 * Declares one lookup that turns an id string into a translated string.
 */
package com.peldevia.gekogear.mstart.settings.preferences

interface TranslateDelegate {

    fun getTranslateById(text: String): String

}
