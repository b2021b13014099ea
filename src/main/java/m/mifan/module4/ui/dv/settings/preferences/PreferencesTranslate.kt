/*
 * Builds a table from lowercase keys to text out of a JSON object whose values are objects keyed
 * by language code, picking the system's language for each entry. It then translates strings
 * through that table. getTranslate first handles a number followed by sec or min, then looks up
 * the key, and returns the input unchanged when nothing matches.
 */
package m.mifan.module4.ui.dv.settings.preferences

import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONObject

class PreferencesTranslate(json: String) {
    private val translateValues = mutableMapOf<String, String>()
    private val defaultLanguageCode = "en"

    init {
        loadTranslateJson(json)
    }

    private fun loadTranslateJson(json: String) {
        val systemLanguageCode = Locale.getDefault().language.lowercase(Locale.getDefault())
        val systemLanguageCountry = Locale.getDefault().country
        var languageCode = ""
        val jsonObject = JSONObject(json)
        jsonObject.keys().forEach { key ->
            jsonObject.optJSONObject(key).apply {
                //查找系统语言包语种优先级
                //1，系统语言与国家
                //2，系统语言
                //3，默认语言
                if (languageCode.isEmpty() || languageCode == defaultLanguageCode) {
                    // Tries the language plus the country joined with no separator first, so "zh"
                    // and "CN" give "zhCN". It then tries the bare language, then "en". Once a
                    // non-default code is chosen, it is kept for later entries.
                    languageCode = if (this.has(
                            "${systemLanguageCode}${systemLanguageCountry}"
                        )
                    ) {
                        "${systemLanguageCode}${systemLanguageCountry}"
                    } else {
                        if (this.has(systemLanguageCode)) {
                            systemLanguageCode
                        } else {
                            defaultLanguageCode
                        }
                    }
                }
                // An entry that lacks the kept code falls back to "en", which makes the next entry
                // choose its code again.
                if (!this.has(languageCode)) languageCode = defaultLanguageCode
                this.optString(languageCode)?.let {
                    val keys = key.lowercase(Locale.getDefault())
                    // A key such as "a$b" stores the same text under both "a" and "b".
                    if (keys.indexOf("$") != -1) {
                        keys.split("$").forEach { translateKey ->
                            translateValues[translateKey] = it
                        }
                    } else {
                        translateValues[keys] = it
                    }
                }

            }
        }
    }

    fun getTranslate(key: String): String {
        return timeUnitReplace(key) ?: translateValues[key.lowercase(Locale.getDefault())] ?: key
    }

    private fun timeUnitReplace(value: String): String? {
        var sValue: String? = null
        var timeUnit = when {
            value.endsWith("sec", true) -> {
                isTimeText(value, "sec")
            }
            value.endsWith("min", true) -> {
                isTimeText(value, "min")
            }
            else -> {
                ""
            }
        }
        if (timeUnit.isNotEmpty()) {
            // For example, "30sec" matches, so every "sec" is replaced, ignoring case, by the
            // translation of "sec". When there is no translation it is removed, which gives just
            // "30".
            sValue = value.replace(timeUnit, translateValues[timeUnit] ?: "", true)
        }
        return sValue
    }

    private fun isTimeText(text: String, locale: String): String {
        val regex = "^\\d+${locale}"
        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        return if (pattern.matcher(text).matches()) locale else ""
    }
}
