package com.raldaro.toolslib

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast

/**
 * Short toasts on the global context. An empty message shows nothing, and a message that is
 * still showing is not shown twice.
 */
object ToastUtils {
    private const val SHORT_MILLIS = 2000L

    @JvmField
    val instance: ToastUtils = this

    private var lastMsg: String? = null
    private var lastContext: Context? = null
    private var lastTime = 0L

    fun show(msg: String?) {
        val context = GlobalContext.getContext()
        val now = SystemClock.uptimeMillis()
        if (!TextUtils.isEmpty(msg) && !(msg == lastMsg && context === lastContext && now - lastTime < SHORT_MILLIS)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            lastMsg = msg
            lastContext = context
            lastTime = now
        }
    }

    fun showToast(msg: String?) = show(msg)

    fun showShort(msg: String?) = show(msg)
}
