package com.raldaro.widgetlib.dialog

/** Receives the text confirmed in a password dialog. */
interface PasswordInputListener {
    fun onPasswordInput(password: String)
}
