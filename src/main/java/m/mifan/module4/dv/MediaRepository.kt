/*
 * Fetches thumbnail files from a remote camera one at a time through the pgLive file transfer
 * calls. getThumbnail sets the directory and fills the queue of names, then getNext either reports
 * a file already on disk or asks the library for it. The library's file events must be passed to
 * handlerEvent; each finish or reject drops the queue head and requests the next name.
 * thumbailList is the shared queue whose first entry is the file being handled, and
 * thumbnailResultCallback receives each finished file name.
 */
package m.mifan.module4.dv

import com.briletor.android.livemulti.pgLibLiveMultiRender
import java.io.File
import m.mifan.module4.MLog

class MediaRepository(private val cameraId:String, private val pgLive: pgLibLiveMultiRender ) {
    private var thumbnailPath = ""//缩略图路径
    private var mediaPath = ""//文件路径
    private val thumbailList = mutableListOf<String>()//缩略图列表
    private var requestType = 1
    /**
     * Receives the bare file name, e.g. "abc.thm", of each thumbnail found on disk or fully
     * transferred.
     */
    var thumbnailResultCallback: ((name:String) -> Unit)? = null
    fun getThumbnail(path:String,names:List<String>){
        thumbnailPath = path
        requestType = 1
        // Cancels any transfer left from an earlier call before the queue is replaced.
        pgLive.FileCancel(cameraId)
        thumbailList.clear()
        thumbailList.addAll(names)
        // Only the head is requested here; the rest follow one by one as each transfer ends.
        thumbailList.firstOrNull()?.let {
            getNext(path, "$it.thm")
        }
    }

    // data is "key=value&..." with path, total and position; a missing key leaves the whole data
    private fun thumbnailFinish(data:String){
        // Example: "path=/t/a.thm&total=1024&position=1024&" gives path /t/a.thm, total "1024" and
        // position "1024".
        var name  = data
        var search = "path="
        var index = name.indexOf(search)
        if (index  >= 0) {
            name  = name.substring(index+search.length)
            index = name.indexOf("&")
            if (index  >= 0) name  = name.substring(0,index)
        }
        var f = File(name)

        name  = data
        search = "total="
        var index2 = name.indexOf(search)
        if (index2  >= 0) {
            name  = name.substring(index2+search.length)
            index2 = name.indexOf("&")
            if (index2  >= 0) name  = name.substring(0,index2)
        }
        val total = name

        name  = data
        search = "position="
        index2 = name.indexOf(search)
        if (index2  >= 0) {
            name  = name.substring(index2+search.length)
            index2 = name.indexOf("&")
            if (index2  >= 0) name  = name.substring(0,index2)
        }
        val position = name

        // Total and position are compared as strings, so 512 of 1024 deletes the file, while a
        // file outside thumbnailPath is neither deleted nor reported.
        if (!isInThumbnailDir(f)){
            MLog.l("thumbnailFinish:路径不在缩略图目录:$name",)
        }else if (total!=position){
            f.delete()
            MLog.l("thumbnailFinish:文件不完整，删除",)
        }else{
            thumbnailResultCallback?.invoke(f.name)
        }

        // The queue advances whatever the outcome, so one bad file does not hold up the rest.
        thumbailList.removeAt(0)
        thumbailList.firstOrNull()?.let {
            getNext(thumbnailPath,"$it.thm")
        }



    }
    /**
     * Both paths are made canonical, so ".." segments cannot match the prefix from outside; the
     * added separator keeps "/thumb" from matching "/thumbs/x", and an IOException counts as
     * outside.
     */
    private fun isInThumbnailDir(f: File): Boolean {
        var p = thumbnailPath
        if (!p.endsWith("/")) p = "$p/"
        return try {
            val base = File(p).canonicalPath
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            f.canonicalPath.startsWith(prefix)
        } catch (e: java.io.IOException) {
            false
        }
    }
    /**
     * A name already on disk is reported at once and the queue advanced by recursion; otherwise
     * the request is sent and the method returns, leaving the next step to a file event.
     */
    private fun getNext(path:String,name:String){

        var p = path
        if (!p.endsWith("/")) p = "$p/"
        MLog.l("getNext:$name",)
        var f = File(p+name)
        if (f.exists()) {
            thumbnailResultCallback?.invoke(name)

            thumbailList.removeAt(0)
            thumbailList.firstOrNull()?.let {
                getNext(thumbnailPath,"$it.thm")
            }
            return
        }
        pgLive.FileGetRequest(cameraId,p+name,name)
    }

    fun handlerEvent(action:String, data:String){

        when(action){
            ServerEvent.FILEPROGRESS->{}
            // The added "&" lets the last key's value be cut at an "&" like the others.
            ServerEvent.FILEFINISH->{thumbnailFinish( data+"&")}
            // A rejected file is skipped without calling the callback.
            ServerEvent.FILEREJECT->{
                MLog.l("getNext:FileReject:$data",)
                thumbailList.removeAt(0)
                thumbailList.firstOrNull()?.let {
                    getNext(thumbnailPath,"$it.thm")
                }
            }
            // Abort and accept are only logged, so after an abort the queue does not advance.
            ServerEvent.FILEABORT->{ MLog.l("getNext:FileAbort:$data",)}
            ServerEvent.FILEACCEPT->{ MLog.l("getNext:FileAccept:$data",)}
        }
    }
    fun download(){

    }

}
