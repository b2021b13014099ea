/*
 * Uploads a local image in two suspending steps: it fetches upload parameters for the file, then
 * passes them to OSSObject and returns the string its upload task yields.
 */
package m.mifan.module4.ui.profile

import android.content.Context
import m.mifan.module4.ui.profile.oss.OSSObject
import m.mifan.module4.ui.profile.oss.UpTokenRequest
import java.io.File

class AvatarUpload {
    suspend fun upload(context: Context, file: String): String {
        val token = Api.instance.getUploadParams(
            UpTokenRequest().apply {
                // Only the last path segment is sent, so "/a/b/c.jpg" gives key "c.jpg".
                this.key=File(file).name
            }
        ).await()
        val task = OSSObject(
            context,
            token.access_key,
            token.access_secret,
            token.endpoint,
            token.bucket,
            token.security_token,
            token.key
        ).uploadAsync(file)
        return task.await()
    }
}
