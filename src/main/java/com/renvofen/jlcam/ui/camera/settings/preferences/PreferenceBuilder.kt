/*
 * Turns a JSON settings description into a list of Preference objects. build() walks the "items"
 * array, skipping entries of type 0 or with hide set to 1. newPreference() then picks a subclass
 * by the numeric type, translating the id into the title and each list string into an entry label.
 * Wi-Fi account and password items are dropped as rows and folded into one WifiPreference when a
 * type 5 item appears.
 */
package com.renvofen.jlcam.ui.camera.settings.preferences

import com.peldevia.gekogear.mstart.settings.preferences.CurrentValueDelegate
import com.peldevia.gekogear.mstart.settings.preferences.TranslateDelegate
import m.mifan.module4.ui.dv.settings.preferences.Entry
import m.mifan.module4.ui.dv.settings.preferences.ListPreference
import m.mifan.module4.ui.dv.settings.preferences.Preference
import m.mifan.module4.ui.dv.settings.preferences.WifiPreference
import org.json.JSONArray
import org.json.JSONObject

class PreferenceBuilder(private val json:String,private val currentValueDelegate: CurrentValueDelegate,private val translateDelegate: TranslateDelegate) {


    fun build(): List<Preference> {
        val preferences = mutableListOf<Preference>()
        val cmdJson = JSONObject(json)
        val childJson = cmdJson.optJSONArray("items")
        val childSize=childJson.length()
        for (i in 0 until childSize) {
            val itemJson = childJson.optJSONObject(i)?:continue
            if(itemJson.optInt("type")==0){
                continue
            }

            if(itemJson.optInt("hide")==1){
                continue
            }

            newPreference(itemJson, childJson)?.run {
                preferences.add(this)
            }
        }
        return preferences
    }

    private fun parseWifiInfo(items: JSONArray): Preference {
        var ssid = ""
        var pwd = ""
        val size = items.length()
        // Both ids are searched across the whole items array; the loop stops at wifi_pwd, so an
        // account listed after the password is never read and ssid stays empty.
        for (index in 0 until size) {
            val item = items.optJSONObject(index) ?: continue
            val id = item.optString("id") ?: ""
            if (id == "wifi_account") {
                ssid = item.optString("val") ?: ""
            }
            if (id == "wifi_pwd") {
                pwd = item.optString("val") ?: ""
                break
            }
        }
        return WifiPreference(ssid, pwd, 8, 8)
    }

    private fun newPreference(item: JSONObject, items: JSONArray): Preference? {
        // These ids never become rows of their own; returning null makes build() skip them.
        val id = item.optString("id") ?: ""
        when (id) {
            "wifi_account",
            "wifi_pwd",
            "CalibrationTime", -> {
                return null
            }
        }
        val type = item.optInt("type")
        val list = item.optJSONArray("list")
        val value = item.optString("val") ?: ""
        // Each list string becomes an Entry whose value is its index, so ["Off","On"] yields
        // values "0" and "1" with translated labels.
        val entries = list?.let { array ->
            Array(array.length()) { index ->
                val str = array.optString(index)
                val translateText = getTranslateText(str)
                Entry(translateText, index.toString())
            }
        } ?: arrayOf<Entry>()
        val title = getTranslateText(id)
        // Type 2 is checked only when val is "1", type 3 shows val as its summary, type 4 confirms
        // with an empty message, and any other type becomes a list selecting val.
        val preference = when (type) {
            2 -> {
                SwitchPreference("", "", value == "1")
            }
            5 -> {
                parseWifiInfo(items)
            }
            3 -> {
                Preference().apply {
                    summary = value
                }
            }
            4->{
                ConfirmDialogPreference("")
            }
            else -> {
                ListPreference(entries, value)
            }
        }
        return wrapper(preference,title,id)
    }

    private fun wrapper(target: Preference,title:String,cmd:String):Preference{
        // The raw id is kept as the key while the title holds its translation.
        target.key=cmd
        target.title=title
        return target
    }

    private fun getTranslateText(text:String): String {
        return translateDelegate.getTranslateById(text)
    }
}
