/*
 * Holds a Gson-parsed sign-in response, which counts as successful only when its access token is
 * non-empty.
 */
package m.mifan.module4.ui.profile

import com.google.gson.annotations.SerializedName

class SignInResult {

  @SerializedName("id")
  val uid: String = ""

  @SerializedName("access_token")
  val token: String = ""

  fun success(): Boolean {
    return token.isNotEmpty()
  }
}
