package com.raldaro.widgetlib.dialog

/** Button callbacks of the dialogs in this package. */
interface OnDialogClickListener {
    fun onConfirm()
    fun onCancel()
}
