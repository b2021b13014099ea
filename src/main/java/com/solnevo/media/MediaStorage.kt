/*
 * Keeps a fixed folder under the public DCIM directory for saving media and resolves names inside
 * it. It also maps file paths to content URIs so other apps can open them, and on API 30 and later
 * it asks the user to confirm deletions through a headless fragment. After a deletion, registered
 * observers are told first and the media scanner runs second. The folder is set once when the
 * object is first used, so every path helper depends on that step having succeeded.
 */
package com.solnevo.media

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.solnevo.camera.App
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 媒体存储工具
 */
object MediaStorage {
    /**
     * 存储相对路径
     */
    private const val LOCAL_ALBUM_DIR = ""
    /**
     * 存储路径
     */
    private var rootDir: String? = null

    /**
     * Observers stay in this list until their lifecycle owner reaches ON_DESTROY. The lazy
     * delegate uses no locking.
     */
    private val observerEvents: MutableList<DeleteObserver> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf()
    }

    interface DeleteObserver {
        /**
         * 当删除一个文件时
         */
        fun onFileDeleted(path: String)

        //有时可一次性删除多个文件
        fun onFilesDeleted(paths: Array<String>)
    }

    /**
     * 初始化存储目录
     */
    init {
        // This runs once, on first access to the object. If mkdirs fails, rootDir stays null, so
        // getFile throws and fileExists returns false.
        initRootDir()
    }

    private fun initRootDir() {
        if (rootDir == null) {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val file = File(dir, LOCAL_ALBUM_DIR)
            if (file.exists()) {
                rootDir = file.absolutePath
            } else {
                val created = file.mkdirs()
                if (created) {
                    rootDir = file.absolutePath
                }
            }
        }
    }

    /**
     * Keeps the text after the last separator, so "a/b/c.jpg" gives "c.jpg". With no separator,
     * lastIndexOf returns -1 and the whole string is kept.
     */
    private fun baseName(path: String): String {
        val start = path.lastIndexOf(File.separatorChar)
        return path.substring(start + 1)
    }

    /**
     * 获取文件存储的绝对路径
     */
    fun getFile(name: String): File {
        if (rootDir == null) {
            throw IllegalArgumentException("rootDir == null")
        }
        // Because directories are stripped, callers can pass a bare name or a full path and still
        // get a file directly under rootDir.
        val name2 = baseName(name)
        return File(rootDir, name2)
    }

    fun getRootDir(): String {
        return rootDir ?: ""
    }

    fun fileExists(name: String): Boolean {
        if (rootDir == null) {
            return false
        }
        val name2 = baseName(name)
        return File(rootDir, name2).exists()
    }

    /**
     * 拼接存储目录下的文件路径
     */
    fun getFilePath(name: String): String {
        // Unlike getFile, the name is joined exactly as given, without being cut down to its base
        // name.
        return "$rootDir/$name"
    }

    fun notifyDeletedFiles(paths: Array<String>) { //删除文件时，
        println("123->  delete2MediaFileNotify=" + paths)
        // Observers hear about the deletion first. The scan then asks the media store to refresh
        // its records for those paths.
        dispatchFilesDeleted(paths)
        scanFiles(paths) //通知媒体库
    }

    fun deleteFiles(context: Context, paths: Array<String>) {
        for (path in paths) {
            val file = File(path)
            // The result of delete() is not checked, so observers and the scanner get every path
            // whether or not it was actually removed.
            file.delete()
        }
        dispatchFilesDeleted(paths) //通知自身
        scanFiles(paths)
    }

    private fun dispatchFileDeleted(name: String) {
        for (event: DeleteObserver in observerEvents) {
            event.onFileDeleted(name)
        }
    }

    private fun dispatchFilesDeleted(paths: Array<String>) {
        for (event: DeleteObserver in observerEvents) {
            event.onFilesDeleted(paths)
        }
    }

    @SuppressLint("Range")
    private fun findMediaUri(resolver: ContentResolver, path: String): Uri? {
        var mediaObjId: Uri? = null
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns._ID),
                MediaStore.Files.FileColumns.DATA + "=?",
                arrayOf(path),
                null
            )
            if (cursor?.moveToFirst() == true) {
                val index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val objID = cursor.getInt(index)
                mediaObjId = MediaStore.Files.getContentUri("external", objID.toLong())
            }
        } catch (ignored: Exception) {
        } finally {
            // Any query failure is swallowed, so callers get null both when the path is not
            // indexed and when the query fails.
            cursor?.close()
        }
        return mediaObjId
    }

    /**
     * 通知媒体库扫描文件
     */
    fun scanFiles(paths: Array<String>) {
        // With null MIME types the scanner infers each type from the file. No listener is
        // attached, so the caller does not wait for the scan.
        MediaScannerConnection.scanFile(
            App.getApp(),
            paths,
            null,
            null
        )
    }

    fun getMediaUri(context: Context, path: String): Uri? {
        if (Build.VERSION.SDK_INT >= 24) {
            val resolver = context.contentResolver
            return findMediaUri(resolver, path)
        } else {
            return Uri.fromFile(File(path))
        }
    }

    fun openMedia(context: Context, path: String, isVideo: Boolean) {
        val uri: Uri?
        if (Build.VERSION.SDK_INT >= 24) {
            val resolver = context.contentResolver
            // A file that is not yet indexed falls back to a FileProvider URI under the fixed
            // authority.
            uri = findMediaUri(resolver, path)
                ?: FileProvider.getUriForFile(context, "com.solnevo.camera.fileProvider", File(path)) // not in the media store yet
        } else {
            uri = Uri.fromFile(File(path))
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // The read grant lets the viewer app open a content URI it otherwise has no permission
        // for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, if (isVideo) "video/*" else "image/*")
        context.startActivity(intent)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun deleteMediaFiles(activity: FragmentActivity, uris: List<Uri>, callback: (Boolean) -> Unit) {
        GlobalScope.launch {
            // Fragment transactions and startIntentSenderForResult need the main thread, so
            // requestDelete runs on Dispatchers.Main.
            withContext(Dispatchers.Main) {
                val result = requestDelete(activity, uris)
                callback(result)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    suspend fun requestDelete(
        activity: FragmentActivity,
        uris: List<Uri>
    ): Boolean {
        val fm = activity.supportFragmentManager
        //获取 Fragment
        val fragTag = "ActivityResultFragment_op"
        // The headless fragment is found by its tag and reused, so it is never added twice.
        // commitNow attaches it at once, so it can start the request on the next lines.
        var resultFragment = fm.findFragmentByTag(fragTag) as? ActivityResultFragment
        if (resultFragment == null) {
            resultFragment = ActivityResultFragment()
            fm.beginTransaction().add(resultFragment, fragTag).commitNow()
        }
        //创建一个等待删除结果的 Deferred
        val deferred = CompletableDeferred<Boolean>()
        // The fragment completes this deferred, and the await at the end suspends until the user
        // answers the system delete dialog.
        val removeCallback: (Boolean) -> Unit = { success -> deferred.complete(success) }
        //指定回调
        resultFragment.setCallback(removeCallback)
        //发起请求
        try {
            val contentResolver = activity.contentResolver
            // createDeleteRequest returns a PendingIntent for the system dialog, and its
            // IntentSender is launched through the fragment.
            val pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris)
            resultFragment.startIntentSenderForResult(
                pendingIntent.intentSender,
                18745,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the callback is cleared, so no later result is delivered to this
            // abandoned deferred, and false is returned.
            resultFragment.setCallback(null)
            return false
        }
        return deferred.await()
    }

    fun addObserver(lifecycleOwner: LifecycleOwner, observer: DeleteObserver) {
        // Adding the same observer twice puts it in the list twice, and each destroy event removes
        // only one copy.
        observerEvents.add(observer)
        val destroyEvent = Lifecycle.Event.ON_DESTROY
        val lifecycle = lifecycleOwner.lifecycle
        val lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                }
                // destroyEvent is ON_DESTROY, so the observer leaves the list only when its owner
                // is destroyed. Destroyed screens are therefore no longer held or notified.
                if (destroyEvent == null || event == destroyEvent) {
                    Log.d("123","MediaStorage:removeObserver:"+observer)
                    observerEvents.remove(observer)
                }
            }
        }
        lifecycle.addObserver(lifecycleObserver)
    }
}
