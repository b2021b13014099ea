/*
 * A mutable album entry exposed through the ItemData contract: path, image, download and check
 * state read straight from the fields, and the size text uses the platform Formatter for the given
 * context.
 */
package m.mifan.module4.dv.album

import android.content.Context
import android.text.format.Formatter
import m.mifan.module4.ui.dv.album.AlbumItemView

/**
 * 相机相册中的一个文件: fileUrl 为 "类型/文件名", coverUrl 为本地缩略图路径
 */
class AlbumItem : AlbumItemView.ItemData {
    var size: Long = 0
    var fileUrl: String = ""
    var downloaded = false
    var select = false
    var itemPosition = 0
    var coverUrl: String = ""

    override val path: String get() = fileUrl
    override val image: String get() = coverUrl
    override val isDownload: Boolean get() = downloaded
    override val isChecked: Boolean get() = select
    override fun getSizeText(context: Context): String = Formatter.formatFileSize(context, size)
}
