package com.raldaro.widgetlib

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

/** The 6-digit trade password dialog shown before a withdrawal. */
class PwdDialogUtils private constructor() {

    /** Close and forget-password dismiss the dialog first; a finished input leaves it open. */
    interface OnPwdInputListener {
        fun onClose()
        fun onPwdInputFinished(tradePwd: String)
        fun onForgetPwd()
    }

    /** The button of a tip dialog (see [DialogUtils.showTipDialog]). */
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Shows the dialog for [money]; entering the sixth digit calls onPwdInputFinished. Returns
     * null when the activity is finishing.
     */
    fun showPwdDialog(activity: Activity, money: String, l: OnPwdInputListener): AlertDialog? {
        if (activity.isFinishing) return null
        val view = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_pwd, null)
        view.findViewById<TextView>(R.id.widget_pwd_money).text =
            activity.getString(R.string.widget_pwd_money, money)
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).create()
        view.findViewById<EditText>(R.id.widget_pwd_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val pwd = s?.toString() ?: return
                if (pwd.length == PWD_LENGTH && pwd.all { it.isDigit() }) l.onPwdInputFinished(pwd)
            }
        })
        view.findViewById<Button>(R.id.widget_pwd_close).setOnClickListener {
            dialog.dismiss()
            l.onClose()
        }
        view.findViewById<Button>(R.id.widget_pwd_forget).setOnClickListener {
            dialog.dismiss()
            l.onForgetPwd()
        }
        dialog.show()
        return dialog
    }

    companion object {
        private const val PWD_LENGTH = 6
        private val INSTANCE by lazy { PwdDialogUtils() }

        @JvmStatic
        fun getInstance(): PwdDialogUtils = INSTANCE
    }
}
