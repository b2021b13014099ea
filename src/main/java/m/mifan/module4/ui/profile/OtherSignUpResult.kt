/*
 * Third-party sign-up reply; succeeds when Gson fills a non-empty login_name.
 */
package m.mifan.module4.ui.profile

import com.google.gson.annotations.SerializedName

class OtherSignUpResult {
    @SerializedName("login_name")
    val name:String = ""

    fun success() = name.isNotEmpty()
}
