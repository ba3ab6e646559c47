package com.raldaro.widgetlib

import android.app.Activity

/** The password dialog that guards hidden screens. */
class DialogManager private constructor() {

    /** Receives the confirmed password; checking it is up to the caller. */
    interface OnPasswordListener {
        fun onPasswordInput(password: String)
    }

    fun showPasswordDialog(activity: Activity, listener: OnPasswordListener) {
        if (activity.isFinishing) return
        InputDialogUtils.getInstance().showInput(activity, activity.getString(R.string.widget_password_title), "", true) {
            listener.onPasswordInput(it)
        }
    }

    companion object {
        private val INSTANCE by lazy { DialogManager() }

        @JvmStatic
        fun getInstance(): DialogManager = INSTANCE
    }
}
