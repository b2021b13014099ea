/*
 * Registers this device's push ID with the backend in the background, through the tourist endpoint
 * or the signed-in one.
 */
package m.mifan.module4.ui.profile

import android.content.Context

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import m.mifan.jpushlibrary.KKReceiver

object Push {
    fun signIn(context: Context, tourist: Boolean) {
        val map = mapOf(
            "uuid" to KKReceiver.getID(context),
            "terminalType" to 1
        )
        // The call is fire-and-forget on GlobalScope, so it outlives any screen; failures are only
        // printed and nothing reports back to the caller.
        GlobalScope.launch {
            try {
                if (tourist) {
                    Api.instance.push(map).await()
                } else {
                    Api.instance.pushSignIn(map).await()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
