package com.raldaro.widgetlib

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

/** Single-line text input dialogs over the widget_dialog_input layout. */
class InputDialogUtils private constructor() {

    /** Called with the trimmed, non-empty text when "确定" is tapped. */
    interface OnInputListener {
        fun onInputConfirm(content: String)
    }

    /** Shows a text dialog prefilled with [initialText]. */
    fun showInputDialog(context: Context, initialText: String, l: OnInputListener): Dialog =
        showInput(context, context.getString(R.string.widget_input_title), initialText, false) {
            l.onInputConfirm(it)
        }

    /**
     * Shows an input dialog. "确定" with empty text marks the field and keeps the dialog open;
     * otherwise it dismisses and calls [onConfirm]. "取消" only dismisses.
     */
    internal fun showInput(
        context: Context,
        title: String,
        initialText: String,
        password: Boolean,
        onConfirm: (String) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.WidgetDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_input, null)
        val edit = view.findViewById<EditText>(R.id.widget_input_edit)
        view.findViewById<TextView>(R.id.widget_input_title).text = title
        if (password) {
            edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        edit.setText(initialText)
        edit.setSelection(edit.text.length)
        view.findViewById<Button>(R.id.widget_input_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<Button>(R.id.widget_input_confirm).setOnClickListener {
            val content = edit.text.toString().trim()
            if (content.isEmpty()) {
                edit.error = context.getString(R.string.widget_input_empty)
            } else {
                dialog.dismiss()
                onConfirm(content)
            }
        }
        dialog.setContentView(view)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
        return dialog
    }

    companion object {
        private val INSTANCE by lazy { InputDialogUtils() }

        @JvmStatic
        fun getInstance(): InputDialogUtils = INSTANCE
    }
}
