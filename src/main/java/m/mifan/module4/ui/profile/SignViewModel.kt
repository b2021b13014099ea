/*
 * Builds request maps for password sign-in, email sign-up and sign-up from another source. Each
 * one is launched on the view model's scope, awaits the Api call and reports a Boolean to the
 * caller's callback. Sign-in stores the returned token and uid on Api. After a successful sign-up,
 * the credentials also go to signUpSuccessCallback, which a caller must assign beforehand. For the
 * other-source path, oauthSignIn derives the password from the returned name and the current date.
 */
package m.mifan.module4.ui.profile

import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import m.mifan.module4.MD5Utils
import m.mifan.module4.coroutine.CoroutineScopeViewMode

class SignViewModel : CoroutineScopeViewMode() {
    private val apiInstant = Api.instance
    /**
     * Receives a login name and password after a successful sign-up; while it is null, nothing is
     * forwarded.
     */
    var signUpSuccessCallback: ((String, String) -> Unit)? = null

    fun signIn(email: String, password: String, callback: (Boolean) -> Unit) {
        val map = mapOf(
            Pair("grant_type", "password"),
            Pair("username", email),
            Pair("password", password)
        )
        scope.launch {
            // Token and uid are written before callback runs, so a caller that sees true can
            // already use them.
            apiInstant.sinIn(map).await().let {
                if (it.success()) {
                    Api.token = it.token
                    Api.uid = it.uid
                }
                callback(it.success())
                println("SignViewModel:$it")
            }
        }.on({
            println("SignViewModel:$it")
            callback(false)
        })
    }

    fun signUp(email: String, password: String, callback: (Boolean) -> Unit) {
        val map = mapOf(
            Pair("phonenumber", ""),
            Pair("sex", 0),
            Pair("companyid", 0),
            Pair("country", ""),
            Pair("displayname", ""),
            Pair("email", email),
            Pair("password", password),
            Pair("avatar", "")
        )
        scope.launch {
            apiInstant.sinUp(map).await().let {
                // The caller's callback runs before signUpSuccessCallback, which receives the
                // password exactly as entered.
                callback(it.success())
                if (signUpSuccessCallback != null && it.success()) {
                    signUpSuccessCallback?.let { it(email, password) }
                }
                println("SignViewModel:$it")
            }
        }.on({
            println("SignViewModel:$it")
            callback(false)
        })
    }

    fun signUpOther(
        name: String, uid: String, sex: Int, avatar: String,
        source: String, callback: (Boolean) -> Unit
    ) {
        val map = mapOf(
            Pair("displayname", name),
            Pair("loginname", uid),
            Pair("companyid", 0),
            Pair("country", ""),
            Pair("sex", sex),
            Pair("source", source),
            Pair("avatar", avatar)
        )
        scope.launch {
            apiInstant.sinUpOther(map).await().let {
                // A success where oauthSignIn returns true gives callback(true), and a failure
                // gives callback(false) through this branch. A success where oauthSignIn returns
                // false falls through to callback(false).
                if (!it.success() || oauthSignIn(it.name)) {
                    callback(it.success())
                    println("SignViewModel:$it")
                    return@let
                }
                callback(false)
            }
        }.on({
            println("SignViewModel:$it")
            callback(false)
        })
    }

    /**
     * The password is the MD5 of enBase64 applied to "name-date", with the date in yyyy/M/dd, then
     * upper-cased, so it changes from day to day. Returns false only if that derivation throws.
     */
    private fun oauthSignIn(userName: String): Boolean {
        val password: String
        try {
            val time = SimpleDateFormat("yyyy/M/dd").format(Date())
            password = MD5Utils.md5(MD5Utils.enBase64("$userName-$time"))
        } catch (e: Exception) {
            return false
        }
        signUpSuccessCallback?.let { it(userName, password.toUpperCase()) }
        return true
    }
}
