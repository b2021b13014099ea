/*
 * Drives a camera over a JSON command channel: each request is a JSON object with an "id" and an
 * optional "val", sent through sendCommand. Replies arrive in onMessage, which routes them by id
 * to parsers that post status objects. Preference writes record their key in settingCommands, so
 * only replies to keys set here produce a PreferenceWorkingStatus. Capture and recording share the
 * "setWorkMode" command, and takeType remembers which was issued last so the reply can be
 * labelled. On connection the class queries the recording state and calibrates the camera clock.
 */
package m.mifan.module4.dv

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceBuilder
import com.peldevia.gekogear.mstart.settings.MStartCurrentDelegate
import com.peldevia.gekogear.mstart.settings.MStartTranslateDelegate
import m.mifan.module4.dv.album.AlbumItem
import m.mifan.module4.dv.status.PreferenceStatus
import m.mifan.module4.dv.status.PreferenceWorkingStatus
import m.mifan.module4.ui.dv.settings.preferences.Preference
import m.mifan.module4.ui.dv.settings.preferences.WifiPreference
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SjdHisiLiveCamera : LiveCamera() {

    /**
     * Keys written through setPreference, kept in insertion order; handlerPreferenceResult ignores
     * any reply whose id is not in this set.
     */
    private val settingCommands = LinkedHashSet<String>()
    /**
     * Volatile because it is set on the calling thread and cleared by the coroutine completion
     * handler on another thread.
     */
    @Volatile
    private var wakeupWorking = false

    override fun getAllPreferences() {

        val jsonObject = JSONObject()
        jsonObject.put("id", "getCommands")
        sendCommand(jsonObject.toString())
    }

    override fun setPreference(preference: Preference) {
        if (preference is WifiPreference) {
            wifiPreference(preference)
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("id", preference.key)
            // A setValue that is not numeric is sent as 0, so "abc" becomes val 0.
            jsonObject.put("val", preference.setValue.toIntOrNull() ?: 0)
            val string = jsonObject.toString()
            // Recorded before sending, so even an immediate reply is recognised by
            // handlerPreferenceResult.
            settingCommands.add(preference.key)
            when (preference.key) {
                "FormatMemCard" -> {
                    // Formatting posts working=true before the command goes out, and the reply
                    // later posts working=false.
                    postStatus(PreferenceWorkingStatus(preference.key, true, false))
                }
            }
            sendCommand(string)
        }
    }

    private fun handlerPreferenceResult(format: String) {
        val jsonObject = JSONObject(format)
        val id = jsonObject.optString("id")
        val errorMsg = jsonObject.optString("ErrorMsg")
        // Unsolicited messages and replies to ids never set here are dropped without posting a
        // status.
        if (!settingCommands.contains(id)) {
            return
        }

        // Success means the reply had no ErrorMsg text; optString returns "" for a missing key, so
        // an absent ErrorMsg counts as success.
        postStatus(PreferenceWorkingStatus(id, false, errorMsg.isNullOrEmpty()))
        when (id) {
            "FactoryReset" -> {

            }

            "FormatMemCard" -> {

            }
        }
    }

    override fun getMediaList(type: Int, page: Int) {
        // media type in the high 16 bits, page in the low 16 bits
        val value = (type shl 16) or (page and 0xFFFF)
        // For example, type 1 and page 3 give 0x10003 = 65539, and page 65536 masks to 0;
        // onMessage recovers the type with shr 16.
        sendCommand(createSetJson("dirVideo", value))
    }

    override fun delete(type: Int, path: String) {
        val jsonObject = JSONObject()
        jsonObject.put("id", "removeVideoFile")
        jsonObject.putOpt("val", path)
        sendCommand(jsonObject.toString())
    }

    override fun wakeUp(id: String) {
        // A second call while a wake-up is running returns at once and its id is not queued.
        if (wakeupWorking) {
            return
        }
        wakeupWorking = true
        GlobalScope.launch(Dispatchers.IO) {
            DVWakeUp().wakeUp(id)
        }.invokeOnCompletion {
            wakeupWorking = false
        }
    }

    private fun createSetJson(id: String, value: Any?): String {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.putOpt("val", value)
        return jsonObject.toString()
    }

    private fun parsePreferences(data: String) {
        val preferences =
            PreferenceBuilder(
                data,
                MStartCurrentDelegate(""),
                MStartTranslateDelegate(context)
            ).build()
        postStatus(PreferenceStatus(preferences))
    }

    private fun parseMediaList(type: Int, data: String) {
        var enable = false
        var list: List<AlbumItem> = emptyList()
        val mediaPath = FileRepository.getMediaPath()
        try {
            val jsonArray = JSONObject(data).optJSONArray("List")
            jsonArray?.let {
                list = (0 until it.length()).mapNotNull { index ->
                    it.optJSONObject(index)?.let { json ->
                        AlbumItem().apply {
                            size = json.optLong("size")
                            val file = json.optString("file")
                            // Prefixes the file name with the media type, so type 3 and file
                            // "a.jpg" give "3/a.jpg".
                            fileUrl = "$type/${file}"
                            downloaded = File(mediaPath, file).exists()
                        }
                    }
                }
            }
            // Reached only when data parses as JSON; a missing "List" array still enables the
            // list, which is then empty.
            enable = true
        } catch (e: Exception) {
        }
        // After a parse failure, enable stays false and the list stays empty, but the state is
        // still posted.
        postStatus(MediaListState(type, enable, list))
    }

    private fun wifiPreference(preference: WifiPreference) {
        // These keys are not added to settingCommands, so their replies post no
        // PreferenceWorkingStatus.
        sendCommand(createSetJson("wifi_account", preference.ssid))
        sendCommand(createSetJson("wifi_pwd", preference.password))
    }

    private fun checkRecState() {
        val jsonObject = JSONObject()
        jsonObject.put("id", "getRecState")
        jsonObject.put("val", 0)
        sendCommand(jsonObject.toString())
    }

    /**
     * 0 means capture and 1 means record; the setWorkMode reply is labelled with whichever call
     * came last.
     */
    private var takeType = 0

    override fun capture() {
        takeType = 0
        val jsonObject = JSONObject()
        jsonObject.put("id", "setWorkMode")
        jsonObject.put("val", 2)
        sendCommand(jsonObject.toString())
    }

    override fun rec(start: Boolean) {
        takeType = 1
        val jsonObject = JSONObject()
        jsonObject.put("id", "setWorkMode")
        jsonObject.put("val", if (start) 0 else 1)
        sendCommand(jsonObject.toString())
    }

    override fun onConnected() {
        super.onConnected()
        checkRecState()
        sendCommand(createSetJson("CalibrationTime", SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())))
    }

    override fun startPreview() {
        super.startPreview()
        // The stream mode is switched only when the camera is not on Wi-Fi, is online and has a
        // camera id.
        if (!connectByWifi && isOnline && cameraId.isNotEmpty()) {
            sendCommand(createSetJson("streamMode", 1))
        }
    }

    override fun stopPreview() {
        super.stopPreview()
        if (!connectByWifi && isOnline && cameraId.isNotEmpty()) {
            sendCommand(createSetJson("streamMode", 0))
        }
    }

    override fun onMessage(msg: String) {
        val message = getData(msg)
        message?.apply {
            when (id) {
                "getRecState" -> {
                    postStatus(
                        RecStatus(
                            value == "1" || value == "2"
                        )
                    )
                }

                "getCommands" -> {
                    parsePreferences(msg)
                }

                "dirPhoto" -> {
                    parseMediaList(3, msg)
                }

                "dirVideo" -> {
                    // Takes the type from the high 16 bits of the echoed value, so "65539" gives
                    // 1.
                    parseMediaList(value.toInt() shr 16, msg)
                }

                "setWorkMode" -> {
                    if (takeType == 1) {
                        // The recording state is queried again only after a record start or stop,
                        // so RecStatus follows the change.
                        checkRecState()
                    }
                    postStatus(WorkModeStatus(message.success, takeType))
                }

                else -> {
                    // Any other id is handled as a preference reply and parsed again from the raw
                    // message.
                    handlerPreferenceResult(msg)
                }
            }
        }
    }

    /**
     * Returns null when msg is not JSON, so onMessage ignores it; missing fields become "" and a
     * missing type becomes -1.
     */
    private fun getData(msg: String): Message? {
        return try {
            val jsonObject = JSONObject(msg)
            val id = jsonObject.optString("id") ?: ""
            val errorMsg = jsonObject.optString("ErrorMsg") ?: ""
            val value = jsonObject.optString("val") ?: ""
            Message(id, errorMsg).apply {
                this.value = value
                this.type = jsonObject.optInt("type", -1)
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun getTag() = "sjd_hisi"

    override fun getMediaListPageSize(): Int {
        return 20
    }

    override fun getPreviewVideoUrl(): String {
        // System properties can override the host and port, which otherwise fall back to the given
        // defaults.
        return "rtsp://${System.getProperty("camera.hisi4g.host", "192.168.11.1")}:${System.getProperty("camera.hisi4g.rtsp.port", "554")}/livestream/1"
    }
}
