/*
 * Keeps the Application passed to init so scan can ask the media scanner to index a file path;
 * scan does nothing before init.
 */
package m.mifan.module4.dv

import android.app.Application
import android.content.Context
import android.media.MediaScannerConnection

private lateinit var application: Application
fun init(context: Application) {
    application = context
}

fun scan(path: String) {
    if (::application.isInitialized) {
        MediaScannerConnection.scanFile(application, arrayOf(path), null, null)
    }
}
