/*
 * Uploads one local file to an OSS bucket under a fixed object key and yields its public URL. The
 * client is built once from STS credentials, with the endpoint's authority also sent as Host.
 * uploadAsync turns the SDK callbacks into a Deferred that completes with the URL or the SDK
 * exception, and cancelling that Deferred cancels the upload.
 */
package m.mifan.module4.ui.profile.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.File
import java.net.URI
import java.security.MessageDigest

class OSSObject(
    context: Context,
    access_key: String,
    secret: String,
    private val endpoint: String,
    private val bucket: String,
    token: String,
    private val key: String,
) {
    private var oss: OSSClient = OSSClient(
        context.applicationContext,
        endpoint,
        OSSStsTokenCredentialProvider(access_key, secret, token),
        ClientConfiguration().apply { ipWithHeader = URI(endpoint).authority } // IP 的 endpoint 要给出 Host
    )

    suspend fun uploadAsync(file: String): Deferred<String> {
        val deferred = CompletableDeferred<String>()

        // Fails before any network call when the path is missing or no key was given; the caller
        // sees the error on await.
        if (!File(file).exists() || key.isEmpty()) {
            deferred.completeExceptionally(IllegalArgumentException("文件不存在 或 key为空！"))
            return deferred
        }

        val task = oss.asyncPutObject(
            PutObjectRequest(bucket, key, file),
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // presignPublicObjectURL 不带 endpoint 的端口
                    val e = URI(endpoint)
                    deferred.complete(oss.presignPublicObjectURL(bucket, key).replaceFirst("${e.host}/", "${e.authority}/"))
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    // A Deferred completes only once, so when both exceptions are present, the
                    // client one is what await throws.
                    if (clientException != null) deferred.completeExceptionally(clientException)
                    if (serviceException != null) deferred.completeExceptionally(serviceException)
                }
            })

        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                // 如果调用协程已取消, 则也取消oss上传
                task.cancel()
            }
        }

        return deferred
    }

    /**
     * Hashes the file block by block and renders the digest as lowercase hex, two digits per byte:
     * byte -1 masks to 255 and gives "ff", and byte 10 gives "0a". It prints the error and returns
     * an empty string if reading fails.
     */
    fun File.md5(): String = try {
        val digest = MessageDigest.getInstance("md5")
        forEachBlock { buffer, bytesRead -> digest.update(buffer, 0, bytesRead) }
        buildString {
            for (b in digest.digest()) {
                val i: Int = b.toInt() and 0xff
                if (i < 0x10) append('0')
                append(i.toString(16))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
