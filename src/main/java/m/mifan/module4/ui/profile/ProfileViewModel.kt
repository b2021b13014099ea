/*
 * Loads the signed-in user's profile, sends nickname and avatar changes back through Api, and runs
 * the avatar flow of gallery pick or camera capture, then a square crop, then the result.
 * getUserInfo must finish first, since it stores the userInfo that both update methods check and
 * that create copies the unchanged fields from. Avatar selection starts with selectAvatarImage,
 * and the host activity forwards its results to avatarOnResult. A successful crop hands the cached
 * file path to avatarFileResult. Every update reports its outcome through a callback, where an
 * empty string means nothing was saved.
 */
package m.mifan.module4.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.coroutines.launch

import m.mifan.module4.coroutine.CoroutineScopeViewMode

class ProfileViewModel : CoroutineScopeViewMode() {
    /**
     * Separate request codes let avatarOnResult tell a gallery pick from a camera capture.
     */
    private val REQUEST_CODE_PICK = 10086
    private val REQUEST_CODE_CAPTURE = 10087
    /**
     * Set by the caller before selection starts; it receives the absolute path of the cropped
     * avatar file.
     */
    var avatarFileResult: ((String) -> Unit)? = null
    private var userInfo:UserInfo? = null

    fun getUserInfo(callback: (UserInfo) -> Unit) {
        scope.launch {
            val res = Api.instance.getUserInfo()
            val info = res.await()
            // Cached so that later updates can resend the fields they do not change.
            userInfo = info
            callback(info)
        }
    }

    fun uploadAvatar(context: Context, file: String, callback: (String) -> Unit) {
        // Without loaded user info, create would return an empty map, so the call reports failure
        // at once.
        if (userInfo == null) {
            callback("")
        } else {
            scope.launch {
                // The string returned by the upload becomes the avatar field of the update, and on
                // success it is also what the callback receives.
                val upload = AvatarUpload().upload(context, file)
                val r = Api.instance.updateUserInfo(create(avatar = upload)).await()
                if (r.success()) {
                    userInfo?.avatar = upload
                    callback(upload)
                } else {
                    callback("")
                }
            }.on({
                it.printStackTrace()
                callback("")
            })
        }
    }

    fun updateNickName(nickName: String, callback: (String) -> Unit) {
        if (userInfo == null) {
            callback("")
        } else {
            scope.launch {
                val r = Api.instance.updateUserInfo(create(nickName = nickName)).await()
                if (r.success()) {
                    userInfo?.display_name = nickName
                    callback(nickName)
                } else {
                    callback("")
                }
            }.on({
                callback("")
                it.printStackTrace()
            })
        }
    }

    // Builds the update payload; empty arguments fall back to the current user info
    private fun create(nickName: String = "", avatar: String = ""): Map<String, Any> {
        // For example, with a nickName of "Ann" and no avatar, displayname becomes Ann while
        // avatar keeps the stored value, or an empty string if that is null; a null or empty
        // country is sent as the text null.
        userInfo?.run {
            val c = country
            val a = if (avatar.isEmpty()) this.avatar ?: "" else avatar
            return mapOf(
                "displayname" to if (nickName.isEmpty()) display_name else nickName,
                "companyid" to company_id,
                "country" to if (c == null || c.isEmpty()) "null" else country,
                "sex" to sex,
                "avatar" to a
            )
        }
        return emptyMap()
    }

    /**
     * Holds the crop output, and every crop overwrites this one fixed path.
     */
    private fun avatarCacheFile(cx: Context): File {
        return File(cx.externalCacheDir, "avatar_cache.jpg")
    }

    /**
     * Holds the camera output, which is later cropped into avatarCacheFile.
     */
    private fun avatarTmpCacheFile(cx: Context): File {
        return File(cx.externalCacheDir, "avatar_cache_tmp.jpg")
    }

    fun selectAvatarImage(ac: Activity, capture: Boolean) {
        var code = REQUEST_CODE_PICK
        val intent = if (capture) {
            code = REQUEST_CODE_CAPTURE
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The camera writes straight into the temp file through a content URI that
                // FileProvider builds under this authority.
                putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        ac,
                        "m.mifan.module4.provider",
                        avatarTmpCacheFile(ac)
                    )
                )
            }
        } else {
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ).apply { type = "image/*" }
        }
        ac.startActivityForResult(intent, code)
    }

    fun avatarOnResult(ac: Activity, intent: Intent?, requestCode: Int, resultCode: Int) {
        // Pick and capture results both go to UCrop, which crops to a 1:1 square into
        // avatarCacheFile; UCrop's own result then comes back here with UCrop.REQUEST_CROP.
        if (requestCode == REQUEST_CODE_PICK) {
            // A cancelled pick carries no data URI, so no crop starts.
            intent?.data?.let {
                UCrop.of(
                    it,
                    Uri.fromFile(avatarCacheFile(ac))
                ).withAspectRatio(1f, 1f)
                    .start(ac)
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            UCrop.of(Uri.fromFile(avatarTmpCacheFile(ac)), Uri.fromFile(avatarCacheFile(ac)))
                .withAspectRatio(1f, 1f)
                .start(ac)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            avatarFileResult?.invoke(avatarCacheFile(ac).absolutePath)
        }
    }
}
