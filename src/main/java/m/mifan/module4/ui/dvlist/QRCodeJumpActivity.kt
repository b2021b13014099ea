/*
 * An activity that only runs the base creation and sets no content of its own.
 */
package m.mifan.module4.ui.dvlist

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class QRCodeJumpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
