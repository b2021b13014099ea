/*
 * Persists the sign-in token, the user id and a device id-to-name list in a private
 * SharedPreferences file, and mirrors token and uid into Api. Call init on the shared getInstance
 * object first, because methods that touch the lateinit preferences or app throw until then. Token
 * changes go on to Push, and getDvList loads devices through Api on the main dispatcher, tied to a
 * LifecycleOwner.
 */
package m.mifan.module4

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import m.mifan.module4.coroutine.NiceCoroutineScope
import m.mifan.module4.ui.dvlist.DvItem
import m.mifan.module4.ui.profile.Api
import m.mifan.module4.ui.profile.Push

class Camera4GManager {

    companion object {

        private val instance = Camera4GManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private lateinit var app: Application
    private lateinit var preferences: SharedPreferences

    /**
     * Restores the token and uid saved by earlier runs; when no token is saved, Push.signIn gets
     * true.
     */
    fun init(app: Application) {
        this.app = app
        preferences = app.applicationContext.getSharedPreferences("Camera4GManager", Context.MODE_PRIVATE)
        Api.token = preferences.getString("token", "")!!
        Api.uid = preferences.getString("uid", "")!!
        if (!isSignIn()) {
            Push.signIn(app.applicationContext, true)
        }
    }

    /**
     * Device entries share the file with token and uid, so only the "dv_" prefix tells them apart,
     * e.g. id 42 is stored under "dv_42".
     */
    private fun getDvIDKey(id: String) = "dv_$id"

    fun updateToken(token: String) {
        preferences.edit().putString("token", token).apply()
        Push.signIn(app.applicationContext, token.isEmpty())
    }

    fun updateUid(id: String) {
        preferences.edit().putString("uid", id).apply()
    }

    fun addDv(name: String, id: String) {
        preferences.edit().putString(getDvIDKey(id), name).apply()
    }

    /**
     * Each pair is (name, id); all puts go out in one apply, and a repeated id keeps its last
     * name.
     */
    fun addDvList(list: List<Pair<String, String>>) {
        preferences.edit().apply {
            for (e in list) {
                putString(getDvIDKey(e.second), e.first)
            }
        }.apply()
    }

    fun removeDv(id: String) {
        preferences.edit().remove(getDvIDKey(id)).apply()
    }

    fun clearDvList() {
        preferences.edit().apply {
            for (e in preferences.all) {
                val k = e.key
                if (k.startsWith("dv_")) {
                    remove(k)
                }
            }
        }.apply()
    }


    fun isSignIn(): Boolean {
        return Api.token.isNotEmpty()
    }


    /**
     * Api.token is cleared here because updateToken writes only the stored token.
     */
    fun signOut() {
        Api.token = ""
        updateToken("")
        clearDvList()
    }


    /**
     * If callback itself does not throw, it is called exactly once per request: with the fetched
     * list, or with an empty list from the completion handler.
     */
    fun getDvList(lifecycleOwner: LifecycleOwner, callback: ((List<DvItem>) -> Unit)) {
        val scope = NiceCoroutineScope(Dispatchers.Main)
        scope.launch {
            val list = Api.instance.dvGetList().await()
            callback(list)
        }.invokeOnCompletion {
            if (it != null) {
                // On failure or cancellation, report an empty list
                callback(emptyList())
            }
        }
        lifecycleOwner.observeDestroy {
            scope.cancelJob()
        }
    }

}
