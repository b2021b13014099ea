/*
 * Supplies a CurrentValueDelegate whose lookup hands the key back unchanged, e.g. "iso" gives
 * "iso".
 */
package com.peldevia.gekogear.mstart.settings

import com.peldevia.gekogear.mstart.settings.preferences.CurrentValueDelegate

class MStartCurrentDelegate(private val text: String) : CurrentValueDelegate {

    override fun getCurrentValue(key: String): String {
        return key
    }

}
