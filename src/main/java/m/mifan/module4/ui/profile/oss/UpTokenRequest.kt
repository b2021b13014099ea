/*
 * Mutable fields of an upload token request, each with a default value.
 */
package m.mifan.module4.ui.profile.oss

class UpTokenRequest {
    var signature: String = "YOUR_SIGNATURE"
    var mid: String = "YOUR_MID"
    var key: String = ""
    var fileType: Int = 3
    var resolution: Int = 2
}
