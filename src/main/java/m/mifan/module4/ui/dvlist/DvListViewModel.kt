/*
 * Sends device add, list, modify and remove requests through the shared Api instance, each in a
 * coroutine on scope, and passes the awaited result to the caller's callback. Modify and remove
 * also fire dvModifyEvent or dvRemoveEvent, only on success and before the callback runs. Each
 * launch chains an on block that answers the callback with a default ApiResult or an empty list.
 */
package m.mifan.module4.ui.dvlist

import java.util.Locale
import kotlinx.coroutines.launch
import m.mifan.module4.coroutine.CoroutineScopeViewMode
import m.mifan.module4.ui.profile.Api
import m.mifan.module4.ui.profile.ApiResult

class DvListViewModel : CoroutineScopeViewMode() {
    private val apiInstant: Api = Api.instance
    /**
     * When null, a successful removal notifies no listener.
     */
    var dvRemoveEvent: ((Int) -> Unit)? = null

    var dvModifyEvent: ((Int, String, Boolean) -> Unit)? = null


    fun addDv(name: String, id: String, callback: (ApiResult) -> Unit) {
        scope.launch {
            // Region is the default locale's country lowercased, so US becomes us; version and
            // deviceType are fixed values.
            val map = mapOf("name" to name,
                    "mid" to id,
                    "version" to "1",
                    "deviceType" to 2,
                    "region" to Locale.getDefault().country.toLowerCase())

            val result = apiInstant.dvAdd(map).await()
            callback(result)
        }.on({
            callback(ApiResult())
        })
    }

    fun getDvList(callback: (List<DvItem>) -> Unit) {
        scope.launch {
            val list = apiInstant.dvGetList().await()
            callback(list)
        }.on({
            callback(listOf())
        })
    }

    fun dvModify(name: String, id: Int, default: Boolean, callback: (ApiResult) -> Unit) {
        scope.launch {
            val map = mapOf("name" to name,
                    "id" to id,
                    "default" to if (default) 1 else 0)

            val result = apiInstant.dvModify(map).await()
            if (result.success())
                dvModifyEvent?.invoke(id, name, default)
            callback(result)
        }.on({
            callback(ApiResult())
        })
    }

    fun dvRemove(id: Int, callback: (ApiResult) -> Unit) {
        scope.launch {
            val result = apiInstant.dvRemove(id).await()
            if (result.success())
                dvRemoveEvent?.invoke(id)

            callback(result)
        }.on({
            callback(ApiResult())
        })
    }
}
