/*
 * Shows and edits the signed-in user's profile, leaving data work to ProfileViewModel and only
 * updating views from its callbacks. onCreate loads the nickname and avatar, wires sign-out,
 * avatar and nickname clicks, and sets the avatarFileResult callback that uploads a chosen file
 * and shows the returned URL. Picking an image is started through the view model, and the activity
 * result is handed back to it in onActivityResult.
 */
package m.mifan.module4.ui.profile

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_profile.*
import m.mifan.module4.Camera4GManager
import m.mifan.module4.R
import m.mifan.module4.ui.setEnable

class ProfileActivity : AppCompatActivity() {
    lateinit var viewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // ViewModelProviders scopes the model to this activity, so it survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        buttonSignOut.setOnClickListener {
            // Camera4GManager is told to sign out before the screen closes.
            Camera4GManager.getInstance().signOut()
            finish()
        }
        imageViewAvatar.setOnClickListener {
            pickAvatarDialog()
        }
        viewItemNickName.setOnClickListener {
            showNickNameEditDialog()
        }

        viewModel.avatarFileResult = {
            viewModel.uploadAvatar(this, it) {
                // An empty URL means the upload failed, so a toast replaces the image update.
                if (it.isNotEmpty()) {
                    imageViewAvatar.setLoadUrl(it)
                } else {
                    Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
        viewModel.getUserInfo {
            textViewNickName.text = it.display_name
            imageViewAvatar.setLoadUrl(it.avatar)
        }
    }

    private fun updateNickName(newValue: String) {
        viewModel.updateNickName(newValue) {
            if (it.isNotEmpty()) {
                textViewNickName.text = it
            } else {
                Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showNickNameEditDialog() {
        val editText = EditText(this)
        // Pre-filled with the current nickname and fully selected, so typing replaces it at once.
        editText.setText(textViewNickName.text)
        editText.selectAll()
        editText.requestFocus()
        val alertDialog = AlertDialog.Builder(this).setTitle(R.string.nick_name).setView(editText)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, which ->
                updateNickName(editText.text.toString())
            }
            .show()
        // button1 is the positive button; it exists only after show(), and starts disabled when
        // the current nickname is empty.
        val buttonOk = alertDialog.findViewById<View>(android.R.id.button1)
        buttonOk?.setEnable(!editText.text.isNullOrEmpty())
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-checked on each edit: clearing the field disables OK and typing one character
                // enables it again.
                buttonOk?.setEnable(!s.isNullOrEmpty())
            }

        })
    }

    private fun pickAvatarDialog() {
        val items = arrayOf<CharSequence>(
            "从相册选择", "拍照"
        )
        // The second item (index 1) passes true to selectAvatarImage and the first passes false.
        AlertDialog.Builder(this).setTitle("更换头像").setItems(items) { _, which ->
            viewModel.selectAvatarImage(this, which == 1)
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request and result codes, is forwarded to the view model.
        viewModel.avatarOnResult(this, data, requestCode, resultCode)
    }
}
