/*
 * Resolves a Uri to a file system path, or null.
 */
package m.mifan.module4

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    /**
     * content:// 或 file:// 的 Uri 转成文件路径, 找不到时返回 null
     */
    fun getFilePathByUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        // file Uris carry their path; others are queried for the data column of the first row, and
        // no row, no cursor or any exception gives null.
        if ("file" == uri.scheme) return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
