/*
 * Fetches ".thm" thumbnail files from the camera one at a time through pgLive and keeps finished
 * ones in a 20 MiB disk cache under cachePath. get() cancels any running transfer, replaces the
 * queue and requests its head. Each processGetDone call reads the completion string, caches or
 * deletes the file, removes the queue head and requests the next. So processGetDone must be called
 * exactly once for each finished request, in queue order.
 */
package m.mifan.module4.ui.dv.album

import com.bumptech.glide.disklrucache.DiskLruCache
import com.briletor.android.livemulti.pgLibLiveMultiRender
import java.io.File
import m.mifan.module4.MLog

class Thumbnail(
    private val cachePath: String,
    private val pgLive: pgLibLiveMultiRender,
    private val cameraId: String
) {
    /**
     * Cache app version 1, one file per entry, 20 MiB maximum size.
     */
    private val diskLruCache = DiskLruCache.open(File(cachePath), 1, 1, 20L * 1024 * 1024)
    private val indexMap = mutableMapOf<String, Int>()
    private val files = mutableListOf<String>()

    /**
     * Reads "path=", "total=" and "position=" values from data, each running to the next "&" or to
     * the end, and uses all of data when a key is missing; e.g.
     * "path=/c/a.thm&total=10&position=10" gives name "a.thm" and equal strings, so the file is
     * cached.
     */
    fun processGetDone(data: String) {
        val path = data.indexOf("path=").let {
            if (it < 0) data else {
                data.substring(it + 5, data.indexOf("&", it + 5).let { end ->
                    if (end < 0) data.length else end
                })
            }
        }
        val name = File(path).name
        val total = data.indexOf("total=").let {
            if (it < 0) data else {
                data.substring(it + 6, data.indexOf("&", it + 6).let { end ->
                    if (end < 0) data.length else end
                })
            }
        }
        val position = data.indexOf("position=").let {
            if (it < 0) data else {
                data.substring(it + 9, data.indexOf("&", it + 9).let { end ->
                    if (end < 0) data.length else end
                })
            }
        }
        if (total != position) {
            File(path).delete()
            MLog.l("thumbnailFinish:文件不完整，删除")
        } else {
            // Moves the received file into slot 0 of the cache entry keyed by its name, then
            // commits it.
            diskLruCache.edit(name)!!.apply { File(path).renameTo(getFile(0)) }.commit()
        }
        indexMap.remove(name)
        // 删除已经获取的文件
        files.removeFirst()
        // 获取下一个缩略图
        files.firstOrNull()?.let { getNext(cachePath, "$it.thm") }
    }

    /**
     * Returns true when a cached file exists under key path; otherwise records index under path
     * and returns false.
     */
    fun getForCache(path: String, index: Int): Boolean {
        diskLruCache[path]?.apply {
            getFile(0)!!.apply {
                if (exists()) {
                    processGetDoneForCache(name, index)
                    return true
                }
            }
        }
        indexMap[path] = index
        return false
    }

    fun get(names: List<String>) {
        pgLive.FileCancel(cameraId)
        files.clear()
        files.addAll(names)
        files.firstOrNull()?.let { getNext(cachePath, "$it.thm") }
    }

    private fun getNext(
        path: String,
        name: String
    ) {
        MLog.l("getNext:$name")
        // Joins path and name with exactly one "/", e.g. "cache" and "a.thm" give "cache/a.thm".
        pgLive.FileGetRequest(cameraId, if (path.endsWith("/")) "${path}$name" else "${path}/$name", name)
    }

    private fun processGetDoneForCache(path: String, index: Int) {
    }

}
