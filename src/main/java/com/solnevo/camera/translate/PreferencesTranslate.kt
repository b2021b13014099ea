/*
 * Translates camera setting labels using a JSON table read from assets. Each top-level key maps to
 * an object of language-code texts. Parsing settles on one language code and flattens the chosen
 * texts into translateValues. getTranslate tries a number-plus-time-unit rewrite first, then a
 * lowercase lookup, and otherwise returns the text unchanged. attach loads the asset and rewrites
 * the child values of the setting items in place.
 */
package com.solnevo.camera.translate

import android.content.Context
import com.solnevo.camera.core.SJCameraSettingItem
import java.util.Locale
import java.util.regex.Pattern
import kotlin.io.readText
import org.json.JSONObject

class PreferencesTranslate(json: String) {

    /**
     * Holds JSON keys as written; because getTranslate lowercases its query, only entries stored
     * under lowercase keys can match.
     */
    private val translateValues = mutableMapOf<String, String>()
    private val defaultLanguageCode = "en"

    init {
        loadTranslateJson(json)
    }

    fun loadTranslateJson(json: String) {
        // The language is lowercased but the country is not, so a Chinese China locale yields the
        // codes "zh" and "zhCN".
        val lang = Locale.getDefault().language.lowercase(Locale.getDefault())
        val locCountry = Locale.getDefault().country

        val jsObj = JSONObject(json)
        var useLanguageCode = ""

        jsObj.keys().forEach { key ->


            val trans = jsObj.optJSONObject(key)

            if(trans != null) {

                // The code is chosen from the first object only and reused for every later entry.
                // If the first entry has "zhCN", all entries look up "zhCN" and fall back to "en".
                if(useLanguageCode.isEmpty()) {
                    useLanguageCode = if(trans.has("$lang$locCountry")) {
                        "$lang$locCountry"
                    } else if(trans.has(lang)) {
                        lang
                    } else {
                        defaultLanguageCode
                    }
                }

                // If the fallback code is also absent, optString yields empty text and that is
                // stored.
                val value = if(trans.has(useLanguageCode)) {
                    trans.optString(useLanguageCode)
                } else {
                    trans.optString(defaultLanguageCode)
                }

                if (value != null) {
                    // A key containing "$" stores the same text under each part, so "on$open"
                    // fills both "on" and "open".
                    if(key!!.indexOf("$") != -1) {
                        key.split("$").forEach {
                            translateValues[it] = value
                        }
                    } else {
                        translateValues[key] = value
                    }
                }
            }
        }
    }

    fun getTranslate(key: String): String {
        return timeUnitReplace(key) ?: translateValues[key.lowercase(Locale.getDefault())] ?: key
    }

    /**
     * Returns null unless the whole value is digits followed by "sec" or "min", in any case. For
     * example, "10SEC" becomes "10" plus translateValues["sec"], or just "10" if there is no such
     * entry.
     */
    private fun timeUnitReplace(value: String): String? {

        val timeReplace = when {
            value.endsWith("sec", true) -> isTimeText(value,"sec")
            value.endsWith("min", true) -> isTimeText(value,"min")
            else -> ""
        }

        return if(timeReplace.isNotEmpty()) {
            value.replace(timeReplace, translateValues[timeReplace] ?: "", true)
        } else {
            null
        }
    }

    private fun isTimeText(value: String, timeUnit: String):String {
        // matches() needs the entire string to fit, so "1.5min" or "10 sec" fall through to the
        // plain lookup.
        if(!Pattern.compile( "^\\d+$timeUnit", Pattern.CASE_INSENSITIVE ).matcher( value ).matches()) {
            return ""
        }
        return timeUnit
    }

    companion object {

        /**
         * Reads the asset; on a read failure or empty content, the list is left untouched.
         * Otherwise each child value under every item with a non-null list is replaced in place.
         */
        @JvmStatic
        fun attach(context: Context, list: List<SJCameraSettingItem>) {

            val json = try {

                context.resources
                    .assets
                    .open("cam_preferences_tran")
                    .reader()
                    .readText()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            if(json.isEmpty()) return

            val translate = PreferencesTranslate(json)

            list.forEach { parent ->
                parent.list?.let { childs ->
                    childs.forEach { child ->
                        child.value = translate.getTranslate(child.value)
                    }
                }
            }
        }

        @JvmStatic
        fun attach(context: Context) {

            val json = try {
                context.resources
                    .assets
                    .open("cam_preferences_tran")
                    .reader()
                    .readText()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            if(json.isEmpty()) return

            PreferencesTranslate(json)
        }
    }
}
