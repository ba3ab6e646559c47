/*
 * Builds a loading dialog from a layout inflated with a tip text, and hands it back without
 * showing it. A single shared instance comes from the companion object and is created lazily on
 * first access. Each call makes a new Dialog and replaces the one held in mDialog.
 */
package com.raldaro.widgetlib

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

class LoadingDialog private constructor(){
    private var mDialog: Dialog? = null
    fun createLoadingDialog(context: Context, msg: String): Dialog {
        val inflater = LayoutInflater.from(context)
        val view =
            inflater.inflate(R.layout.dialog_loading, null) // 得到加载view
        val llLoading =
            view.findViewById<LinearLayout>(R.id.dialogloading_ll_loading) // 加载布局
        val tipTextView =
            view.findViewById<TextView>(R.id.dialogloading_tv_tip) // 提示文字
        // An empty msg falls back to the built-in tip text.
        if (TextUtils.isEmpty(msg)) {
            tipTextView.text = "加载中..."
        } else {
            tipTextView.text = msg
        }
        // 创建自定义样式dialog
        mDialog = Dialog(context, R.style.WidgetDialog)
        // The back key and outside touches cannot close it, so the caller must dismiss the
        // returned dialog.
        mDialog!!.setCancelable(false)
        mDialog!!.setCanceledOnTouchOutside(false)
        // Only the inner loading layout becomes the content, not the inflated root.
        mDialog!!.setContentView(
            llLoading, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        return mDialog!!
    }

    companion object {
        private var INSTANCE: LoadingDialog? = null

        /** The JVM name differs so it does not clash with [getInstance]. */
        @get:JvmName("instanceValue")
        val instance: LoadingDialog
            get() {
                // The class lock keeps two threads from each creating an instance.
                synchronized(LoadingDialog::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LoadingDialog()
                    }
                }
                return INSTANCE!!
            }

        /** The shared instance, for the `LoadingDialog.getInstance()` call form. */
        @JvmStatic
        fun getInstance(): LoadingDialog = instance
    }
}
