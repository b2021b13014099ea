/*
 * MD5 as lowercase hex and Base64 without line breaks, both over the text's UTF-8 bytes from
 * Kotlin's toByteArray.
 */
package m.mifan.module4

import android.util.Base64
import java.security.MessageDigest

object MD5Utils {
    /** 32位小写十六进制的 MD5 */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** UTF-8 文本的 Base64 (不换行) */
    fun enBase64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
