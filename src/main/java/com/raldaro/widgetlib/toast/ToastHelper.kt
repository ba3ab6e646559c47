package com.raldaro.widgetlib.toast

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

/** Short toasts on a given context; an empty message shows nothing. */
object ToastHelper {
    @JvmStatic
    fun show(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
