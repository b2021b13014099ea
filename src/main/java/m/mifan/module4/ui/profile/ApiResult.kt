/*
 * Gson-filled reply; success() checks only for the exact message "Success", never status.
 */
package m.mifan.module4.ui.profile

open class ApiResult {
    var status: Int = 0
        private set
    val message: String = ""

    fun success() = message == "Success"

    override fun toString(): String {
        return "ApiResult(status:$status,message:$message)"
    }
}
