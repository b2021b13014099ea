/*
 * Gets a device name and id for the caller in three ways: a camera QR scan, decoding a picture
 * picked from the gallery, or typing both into a dialog. Every path ends in resultCall, which
 * packs the pair as name|deviceId into the SCAN_RESULT extra and finishes the activity. Results
 * from a scan or an image always carry the fixed name Device.
 */
package m.mifan.module4.ui.dvlist

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.king.zxing.CaptureActivity
import com.king.zxing.util.CodeUtils

import m.mifan.module4.FileUtils
import m.mifan.module4.R

class QRCodeScanActivity : CaptureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.inputButton).setOnClickListener {
            inputDialog()
        }
        findViewById<TextView>(R.id.actionAlbum).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The same request code is matched in onActivityResult to decode the picked image.
            startActivityForResult(intent, 222)
        }
    }

    // Returns "name|deviceId" to the caller
    private fun resultCall(name: String, deviceId: String) {
        val scanResult = "$name|$deviceId"
        val intent = Intent()
        intent.putExtra("SCAN_RESULT", scanResult)
        // Callers receive this intent under the RESULT_CANCELED code, so they must read the extra
        // rather than rely on the result code.
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    private fun inputDialog() {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_qrcode_input, null)
        val editTextName = view.findViewById<EditText>(R.id.editTextDvName)
        val editTextId = view.findViewById<EditText>(R.id.editTextDvID)
        // OK passes both fields exactly as typed, empty values included, and cancel only closes
        // the dialog.
        AlertDialog.Builder(this)
                .setView(view)
                .setTitle(R.string.qrcode_input_by_user)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    resultCall(editTextName.text.toString(),
                            editTextId.text.toString())
                }
                .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    override fun getViewfinderViewId(): Int {
        return R.id.viewfinderView
    }

    override fun getSurfaceViewId(): Int {
        return R.id.surfaceView
    }

    override fun onResultCallback(result: String?): Boolean {
        // For example, scanned text ABC is returned as Device|ABC, and a null result gives Device|
        // with an empty id.
        resultCall("Device", result ?: "")
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A dismissed picker delivers null data, which is ignored.
        if (requestCode == 222 && data != null) {
            val path = FileUtils.getFilePathByUri(this, data.data)
            if (path.isNullOrEmpty()) {
                return
            }
            // If the image has no code that can be decoded, the activity stays open so the user
            // can try again.
            val qrCodeResult = CodeUtils.parseCode(path) ?: return
            resultCall("Device", qrCodeResult)
        }
    }
}
