package com.raldaro.widgetlib.dialog

import android.content.Context
import android.support.v7.app.AlertDialog

/** One-button tip dialogs reporting through [OnDialogClickListener]. */
class DialogUtils private constructor() {

    /** The button calls onConfirm; the back key or an outside touch calls onCancel. */
    fun showTipDialog(context: Context, message: String, buttonText: String, l: OnDialogClickListener): AlertDialog =
        com.raldaro.widgetlib.DialogUtils.getInstance()
            .build(context, null, message, null, buttonText, true, { l.onConfirm() }, { l.onCancel() })
            .apply { show() }

    companion object {
        private val INSTANCE by lazy { DialogUtils() }

        @JvmStatic
        fun getInstance(): DialogUtils = INSTANCE
    }
}
