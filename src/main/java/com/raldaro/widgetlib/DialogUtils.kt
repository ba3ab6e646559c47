package com.raldaro.widgetlib

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

/** Confirm and tip dialogs: support AlertDialogs over the widget_dialog_confirm layout. */
class DialogUtils private constructor() {

    /** Confirm button: [onConfirm]; cancel button, back key or outside touch: [onCancel]. */
    interface OnDialogClickListener {
        fun onConfirm()
        fun onCancel()
    }

    /** Shows a cancelable "取消"/"确定" dialog and returns it. */
    fun showConfirmDialog(context: Context, message: String, l: OnDialogClickListener): AlertDialog =
        showConfirmDialog(context, message, context.getString(R.string.widget_cancel),
            context.getString(R.string.widget_confirm), true, l)

    /** Shows the dialog and returns it; the caller may show it again after it is dismissed. */
    fun showConfirmDialog(
        context: Context,
        message: String,
        cancelText: String,
        confirmText: String,
        cancelable: Boolean,
        l: OnDialogClickListener
    ): AlertDialog = build(context, null, message, cancelText, confirmText, cancelable,
        { l.onConfirm() }, { l.onCancel() }).apply { show() }

    /** Shows a one-button dialog; the button calls [l] (if any) after dismissing. */
    fun showTipDialog(context: Context, message: String, buttonText: String, l: PwdDialogUtils.OnConfirmListener?): AlertDialog =
        build(context, null, message, null, buttonText, true, { l?.onConfirm() }, {}).apply { show() }

    /** Builds, without showing, a dialog with one button when [cancelText] is null. */
    internal fun build(
        context: Context,
        title: String?,
        message: String,
        cancelText: String?,
        confirmText: String,
        cancelable: Boolean,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_confirm, null)
        val titleView = view.findViewById<TextView>(R.id.widget_dialog_title)
        val cancel = view.findViewById<Button>(R.id.widget_dialog_cancel)
        val confirm = view.findViewById<Button>(R.id.widget_dialog_confirm)
        if (!title.isNullOrEmpty()) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
        view.findViewById<TextView>(R.id.widget_dialog_message).text = message
        confirm.text = confirmText
        if (cancelText == null) {
            cancel.visibility = View.GONE
            view.findViewById<View>(R.id.widget_dialog_button_divider).visibility = View.GONE
        } else {
            cancel.text = cancelText
        }
        val dialog = AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setOnCancelListener { onCancel() }
        confirm.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        return dialog
    }

    companion object {
        private val INSTANCE by lazy { DialogUtils() }

        @JvmStatic
        fun getInstance(): DialogUtils = INSTANCE
    }
}
