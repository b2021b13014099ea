/*
 * Pages through a camera's media list for one type. loadMediaFile asks LiveCamera for the current
 * page, and the reply comes back as a MediaListState through the observer registered in init. The
 * observer drops states of other types, passes the list to the callback and clears the loading
 * flag. Delete and download calls go straight to FileRepository.
 */
package m.mifan.module4.ui.dv.album

import androidx.lifecycle.LifecycleOwner

import m.mifan.module4.MLog
import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.LiveCamera
import m.mifan.module4.dv.MediaListState
import m.mifan.module4.dv.album.AlbumItem

class AlbumViewModel(
    private val lifecycleOwner: LifecycleOwner,
    private val liveCamera: LiveCamera,
    private val fileRepository: FileRepository,
    private val type: Int,
    private val callback: (fileData: List<AlbumItem>, last: Boolean) -> Unit
) {

    /**
     * Next page index to request; it rises only when a reply fills a whole page.
     */
    private var page = 0
    private var loading = false

    init {
        liveCamera.addStatusObserve(lifecycleOwner) {
            when (it) {
                is MediaListState -> {
                    if (type == it.type) {
                        onCallback(it.list)
                        loading = false
                    }
                }
            }
        }
    }

    private fun onCallback(list: List<AlbumItem>) {
        var last = false
        // With a page size of 20, a reply of 20 moves page from 0 to 1 with last false. A reply of
        // 12 keeps the page and sets last true, so another load asks for the same page.
        if (list.size >= (liveCamera.getMediaListPageSize())) {
            page++
        } else {
            last = true
        }
        callback(list, last)
    }

    // 加载文件
    fun loadMediaFile() {
        // Requests never overlap: further loads are ignored until a matching state arrives.
        if (loading) {
            return
        }
        loading = true
        MLog.l("loadMediaFile:${page}")
        liveCamera.getMediaList(type, page)
    }

    // 删除文件
    fun deleteFile(fileName: String) {
        fileRepository.delete(type, fileName)
    }

    // 删除一组文件
    fun deleteFile(fileName: List<String>) {
        fileName.forEach {
            fileRepository.delete(type, it)
        }
    }

    fun download(fileName: List<String>, event: FileRepository.DownloadEvent) {
        // The event is set on the repository before getFile starts the transfer.
        fileRepository.downloadEvent=event
        fileRepository.getFile(fileName)
    }

    fun fileDownloadCancel() {
        fileRepository.cancelDownload()
    }

}
