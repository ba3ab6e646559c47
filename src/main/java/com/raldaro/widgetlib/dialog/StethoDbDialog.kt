package com.raldaro.widgetlib.dialog

import android.app.Activity
import com.raldaro.widgetlib.InputDialogUtils
import com.raldaro.widgetlib.R

/** Password-input dialog in front of the debug/config screens. */
class StethoDbDialog private constructor() {

    /** Shows the dialog; [l] receives the confirmed password. */
    fun show(activity: Activity, l: PasswordInputListener) {
        if (activity.isFinishing) return
        InputDialogUtils.getInstance().showInput(activity, activity.getString(R.string.widget_password_title), "", true) {
            l.onPasswordInput(it)
        }
    }

    companion object {
        private val INSTANCE by lazy { StethoDbDialog() }

        @JvmStatic
        fun getInstance(): StethoDbDialog = INSTANCE
    }
}
