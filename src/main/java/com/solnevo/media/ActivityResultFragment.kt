/*
 * A fragment with no UI that turns the result of request code 18745 into one Boolean callback,
 * true only for RESULT_OK.
 */
package com.solnevo.media

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * 无界面 Fragment：接收 MediaStorage.requestDelete 发起的删除请求（18745）的结果
 */
class ActivityResultFragment : Fragment() {
    private var callback: ((Boolean) -> Unit)? = null

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 18745) {
            callback?.invoke(resultCode == Activity.RESULT_OK)
            // Cleared after one delivery so a later result cannot reach a stale callback; other
            // request codes are ignored.
            callback = null
        }
    }
}
