/*
 * Declares one lookup that maps a key string to a value string.
 */
package com.peldevia.gekogear.mstart.settings.preferences

interface CurrentValueDelegate {

    fun getCurrentValue(key: String): String

}
