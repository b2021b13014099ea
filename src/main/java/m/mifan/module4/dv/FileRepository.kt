/*
 * Queues thumbnail and full-file downloads from one camera and fetches them one at a time through
 * pgLive. getThmFile and getFile add names to request sets and call startHandler, which starts
 * handlerNext only when nothing is in flight. handlerNext reports the finished file, takes full
 * files before thumbnails, skips names already on disk and issues FileGetRequest. Camera events
 * come back through processEvent: progress goes to downloadEvent, while finish or reject goes to
 * handlerCompile. handlerCompile refreshes the waiting ImageView or removes a partial file, then
 * calls handlerNext for the next item.
 */
package m.mifan.module4.dv

import android.content.Context
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.GenericRequest
import com.briletor.android.livemulti.pgLibLiveMultiRender
import m.mifan.module4.MLog
import m.mifan.module4.R
import java.io.File
import java.util.Collections
import java.util.WeakHashMap

class FileRepository(
    private val liveCamera: LiveCamera,
    private val thmPath: String,
    private val filePath: String
) {
    private val TAG = "FileRepository"

    companion object {
        /**
         * 20971520 is 20 × 1024 × 1024 bytes, compared against the summed lengths of the cached
         * files.
         */
        private const val MAX_SIZE = 20971520

        fun getThmCachePath(context: Context): String {
            val f = File(context.externalCacheDir, "thm_cache")

            if (f.exists().not()) {
                f.mkdirs()
            }

            // 目录本身的长度不是缓存大小，需累加其中文件的长度
            val cacheSize = f.listFiles()?.map { it.length() }?.sum() ?: 0L

            // When the limit is exceeded, every file in the directory is deleted, not just the
            // oldest ones.
            if (cacheSize > MAX_SIZE) {
                Log.d("FileRepository", "超过缓存：删除$cacheSize ")

                // 删除文件
                f.listFiles().forEach {
                    it.delete()
                }
            }

            // The trailing slash is needed because handlerNext joins downloadPath and the file
            // name with no separator.
            return f.absolutePath.plus("/")
        }

        fun getMediaPath(): String {
            val f = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                        + File.separator + "SportCam"
            )

            if (f.exists().not()) {
                f.mkdirs()
            }

            return f.absolutePath.plus("/")
        }
    }

    /**
     * onDownloadStart always gets position 0 and the count of files still queued.
     * onDownloadComplete gets last = true once the file queue is empty.
     */
    interface DownloadEvent {
        fun onDownloadStart(position: Int, count: Int)
        fun onDownloadProgress(fileName: String, percent: Int)
        fun onDownloadComplete(
            filePath: String?,
            error: Exception?,
            last: Boolean
        )
    }

    init {
        // This registers the repository so liveCamera can deliver events to it; clear sets it back
        // to null.
        liveCamera.fileRepository=this
    }

    /**
     * An empty string means nothing has started yet and "#" means idle. Any other value is the
     * name now being fetched, and thumbnail names end in ".thm".
     */
    private var currentName: String = ""

    private val cameraId: String = liveCamera.cameraId
    private val pgLive: pgLibLiveMultiRender = liveCamera.pgLive

    private val thmFileList = ArrayList<String>()

    private val fileList = ArrayList<String>()

    private val thmFileRequestSet = mutableSetOf<String>()

    private val fileRequestSet = mutableSetOf<String>()

    /**
     * Weak keys let ImageViews that are garbage-collected drop out of the set without being
     * removed by hand.
     */
    private val thmFileViewSet = (Collections.newSetFromMap(WeakHashMap<View, Boolean>()))

    private var downloadSize: Int = 0

    private var currentDownloadIndex = 0

    private var requestType = -1


    var downloadEvent: DownloadEvent? = null


    fun clear() {
        liveCamera.fileRepository=null
        thmFileList.clear()
        fileList.clear()
        thmFileRequestSet.clear()
        thmFileViewSet.clear()
    }

    /**
     * Resetting currentName to empty makes the next startHandler call begin a fresh round.
     */
    fun reset() {
        clear()

        currentName = ""
    }

    // 外部调用

    // 获取缩略图
    fun getThmFile(fileName: String, imgView: ImageView): String {
        val f = "$fileName.thm"
        // formatFileName drops everything up to the first "/", so "DCIM/a.mp4.thm" becomes
        // "a.mp4.thm". The view tag stores the same string so handlerCompile can match it against
        // the finished file's name.
        val file = File(thmPath, formatFileName(f))

        if (file.exists() && file.length() != 0L) {
            Log.d(TAG, "获取-缓存：$fileName ")
        } else {
            // An empty leftover file is deleted so that handlerNext's existence check does not
            // treat it as already downloaded.
            if (file.length() == 0L) {
                file.delete()
            }

            thmFileRequestSet.add(f)

            imgView.setTag(R.id.thmKey, formatFileName(f))
            thmFileViewSet.add(imgView)

            Log.d(TAG, "新获取：$fileName , ${file.exists()}")
        }

        startHandler()

        // The path is returned even when the file does not exist yet; the view is refreshed after
        // the download finishes.
        return file.absolutePath
    }

    fun getFile(fileName: List<String>) {
        fileRequestSet.addAll(fileName)

        startHandler()
    }

    fun delete(type: Int, fileName: String) {
        liveCamera.delete(type, fileName)
    }

    /**
     * Queued thumbnails stay in their set. After the completion callback, startHandler sees the
     * empty name and moves on to them.
     */
    fun cancelDownload() {
        pgLive.FileCancel(liveCamera.cameraId)

        fileRequestSet.clear()

        currentName = ""

        downloadEvent?.onDownloadComplete(
            "",
            java.lang.Exception("by cancel"),
            true
        )
        startHandler()
    }

    private fun getDownloadPercent(data: String): Int {
        var total = 0L
        var position = 0L

        (if (data.contains("total=")) data.substringAfter("total=").substringBefore("&") else data).also {
            total = it.toLongOrNull() ?: 0
        }
        (if (data.contains("position=")) data.substringAfter("position=").substringBefore("&") else data).also {
            position = it.toLongOrNull() ?: 0
        }

        return (position * 100f / total).toInt()
    }

    // 通过FileGetRequest获取到的事件处理
    private fun handlerDownloadProgress(data: String) {
        // 下载 进度
        if (!(if (data.contains("path=")) data.substringAfter("path=").substringBefore("&") else data).endsWith("thm")) {
            downloadEvent?.onDownloadProgress(currentName, getDownloadPercent(data))
        }
    }


    // 启动下载
    private fun startHandler() {
        // While a transfer is running, only the FileFinish and FileReject events advance the
        // queue.
        if (currentName == "#" || currentName.isEmpty()) {
            handlerNext()
            Log.d(TAG, "startHandler")
        }
    }

    private fun handlerFail() {
        Log.d(TAG, "下载失败：${currentName}")
    }

    private fun handlerNext() {
        var downloadPath = thmPath

        // 通知上一个下载完成
        if (currentName.length > 0 && currentName != "#") {
            Log.d(TAG, "下载完成：${currentName}")

            if (!currentName.endsWith("thm")) {
                downloadEvent?.onDownloadComplete(currentName, null, fileRequestSet.isEmpty())
            }
        }

        // 空闲
        currentName = "#"

        // Full files go to filePath and thumbnails to thmPath.
        if (fileRequestSet.isNotEmpty()) {

            currentName = fileRequestSet.first()
            downloadPath = filePath

            fileRequestSet.remove(currentName)
            downloadEvent?.onDownloadStart(0, fileRequestSet.size)
        } else if (thmFileRequestSet.isNotEmpty()) {

            currentName = thmFileRequestSet.first()

            thmFileRequestSet.remove(currentName)
        }

        if (currentName == "#") {
            Log.d(TAG, "文件下载或缩略图获取完成")
        } else {
            var f = formatFileName(currentName)

            // A file that already exists counts as done, and handlerNext recurses once for each
            // cached entry in a row.
            if (File(downloadPath + f).exists()) {
                handlerNext()
            } else {
                pgLive.FileGetRequest(cameraId, downloadPath + f, currentName)

                Log.d(TAG, "开始下载：$currentName || $downloadPath$currentName")
            }
        }
    }

    private fun formatFileName(name: String): String {
        return name.substringAfter("/")
    }

    private fun isInDownloadFolder(file: File): Boolean {
        return try {
            val target = file.canonicalFile.path
            listOf(thmPath, filePath).any { base ->
                val dir = File(base).canonicalFile.path
                // Appending the separator stops "/x/thm" from matching a sibling such as
                // "/x/thm2/a".
                target.startsWith(if (dir.endsWith(File.separator)) dir else dir + File.separator)
            }
        } catch (e: java.io.IOException) {
            false
        }
    }

    private fun handlerCompile(data: String) {
        // Empty data comes from FileReject.
        if (data.isEmpty()) {
            // 失败
            handlerNext()
            handlerFail()
            Log.d(TAG, "reject:${currentName}")
            return
        }

        var needNext = false

        // 文件下载完成时执行
        val name = File(if (data.contains("path=")) data.substringAfter("path=").substringBefore("&") else data).name

        val total = if (data.contains("total=")) data.substringAfter("total=").substringBefore("&") else data
        val positon = if (data.contains("position=")) data.substringAfter("position=").substringBefore("&") else data

        // The values are compared as strings; equal total and position mean the whole file
        // arrived.
        if (total == positon) {
            // 缩略图成功后，刷新imageView
            val view = thmFileViewSet.firstOrNull {
                MLog.l("kkkkk:${it.getTag(R.id.thmKey)} == $name")
                it.getTag(R.id.thmKey) == name
            }

            if (view != null) {
                // The view tag holds Glide's request, and begin() runs the load again so the new
                // thumbnail is read from disk.
                val request = (view.tag as? GenericRequest<*, *, *, *>)

                request?.begin()
            }

        } else {
            // 错误，重新来过
            needNext = true
            val partial = File(if (data.contains("path=")) data.substringAfter("path=").substringBefore("&") else data)
            // Only files inside thmPath or filePath are deleted, whatever path the event data
            // names.
            if (isInDownloadFolder(partial)) {
                partial.delete()
            }
        }

        handlerNext()

        if (needNext)
            handlerFail()
    }

    /**
     * Any action not listed here is ignored.
     */
    fun processEvent(action: String, data: String) {
        when (action) {
            "FileProgress" -> handlerDownloadProgress(data)
            "FileFinish" -> handlerCompile(data)
            "FileReject" -> handlerCompile("")
        }
    }
}
