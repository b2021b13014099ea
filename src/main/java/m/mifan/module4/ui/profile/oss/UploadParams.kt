/*
 * Carries the object key, STS credentials, endpoint and bucket for one upload.
 */
package m.mifan.module4.ui.profile.oss

class UploadParams(
    val key: String,
    val security_token: String,
    val access_key: String,
    val access_secret: String,
    val endpoint: String,
    val bucket: String,
)
