/*
 * Sets isEnabled and alpha together, overwriting any earlier alpha with 1 or 0.5.
 */
package m.mifan.module4.ui

import android.view.View

/**
 * 可用时不透明, 不可用时半透明
 */
fun View.setEnable(enable: Boolean) {
    isEnabled = enable
    alpha = if (enable) 1f else 0.5f
}
