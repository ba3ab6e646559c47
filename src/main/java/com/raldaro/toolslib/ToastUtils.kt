package com.raldaro.toolslib

import android.text.TextUtils
import android.widget.Toast

/**
 * Short toasts on the global context. An empty message shows nothing.
 */
object ToastUtils {
    @JvmField
    val instance: ToastUtils = this

    fun show(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(GlobalContext.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(msg: String?) = show(msg)

    fun showShort(msg: String?) = show(msg)
}
