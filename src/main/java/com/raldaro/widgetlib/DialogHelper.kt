package com.raldaro.widgetlib

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One shared instance, so mDialog always refers to the dialog built by the most recent call.
 */
class DialogHelper private constructor() {
    companion object {
        private var INSTANCE: DialogHelper? = null

        /** The JVM name differs so it does not clash with [getInstance]. */
        @get:JvmName("instanceValue")
        val instance: DialogHelper
            get() {
                // Created on first access while holding the class lock, and never cleared
                // afterwards.
                synchronized(DialogHelper::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = DialogHelper()
                    }
                }
                return INSTANCE!!
            }

        /** The shared instance, for the `DialogHelper.getInstance()` call form. */
        @JvmStatic
        fun getInstance(): DialogHelper = instance
    }

    private var mDialog: Dialog? = null
    private var onDialogSelectListener: OnDialogSelectListener? = null
    fun showOneButton(
        context: Context,
        content: String,
        rightStr: String,
        onDialogSelectListener: OnDialogSelectListener
    ): Dialog {
        // An empty left label makes buildDialog hide the left button and the divider.
        return buildDialog(
            context,
            content,
            "",
            rightStr,
            true,
            true,
            onDialogSelectListener
        )
    }

    fun showTwoButtons(
        context: Context,
        content: String,
        leftStr: String,
        rightStr: String,
        onDialogSelectListener: OnDialogSelectListener
    ): Dialog {
        return buildDialog(
            context,
            content,
            leftStr,
            rightStr,
            true,
            true,
            onDialogSelectListener
        )
    }

    fun showTwoButtonsCancelable(
        context: Context,
        content: String,
        leftStr: String,
        rightStr: String,
        wouldCancel: Boolean,
        onDialogSelectListener: OnDialogSelectListener
    ): Dialog {
        return buildDialog(
            context,
            content,
            leftStr,
            rightStr,
            wouldCancel,
            true,
            onDialogSelectListener
        )
    }

    /**
     * Builds and shows the dialog. wouldCancel controls back-key cancel, outside-touch cancel and
     * whether either button dismisses. When it is false, the caller must dismiss the returned
     * dialog. onCancel, when given, runs on a left-button click and on a back-key or outside-touch
     * cancel; without it the left button only dismisses, as before.
     */
    fun buildDialog(
        context: Context,
        content: String,
        leftStr: String,
        rightStr: String,
        wouldCancel: Boolean,
        isHappy: Boolean,
        onDialogSelectListener: OnDialogSelectListener,
        onCancel: (() -> Unit)? = null
    ): Dialog {
        mDialog = Dialog(context, R.style.WidgetDialog)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_helper, null)
        val tvMessage = view.findViewById<View>(R.id.dialoghelper_tv_message) as TextView
        val btnLeft = view.findViewById<View>(R.id.dialoghelper_btn_left) as TextView
        val btnRight = view.findViewById<View>(R.id.dialoghelper_btn_right) as TextView
        val divideLine = view.findViewById<View>(R.id.dialoghelper_v_line)
        val imgBack = view.findViewById<View>(R.id.dialoghelper_iv_icon) as ImageView
        tvMessage.setText(content)
        //只显示一个按钮时，leftStr为空，并隐藏左侧按钮
        if (TextUtils.isEmpty(leftStr)) {
            btnLeft.visibility = View.GONE
            divideLine.visibility = View.GONE
            btnRight.visibility = View.VISIBLE
            btnRight.text = rightStr
        } else {
            btnLeft.visibility = View.VISIBLE
            divideLine.visibility = View.VISIBLE
            btnRight.visibility = View.VISIBLE
            btnRight.text = rightStr
        }
        btnLeft.text = leftStr
        btnRight.text = rightStr
        mDialog!!.setCanceledOnTouchOutside(wouldCancel)
        mDialog!!.setCancelable(wouldCancel)
        // Chooses the icon background; every show method here passes true.
        if (isHappy) {
            imgBack.setBackgroundResource(R.drawable.ic_dialog_happy)
        } else {
            imgBack.setBackgroundResource(R.drawable.ic_dialog_unhappy)
        }
        // The left button dismisses (when wouldCancel) and runs onCancel if given; it never calls
        // the selection listener. Both buttons close their own dialog, not a newer one in mDialog.
        val dialog = mDialog!!
        btnLeft.setOnClickListener {
            if (wouldCancel) {
                dialog.dismiss()
            }
            onCancel?.invoke()
        }
        if (onCancel != null) {
            dialog.setOnCancelListener { onCancel() }
        }
        btnRight.setOnClickListener {
            // The listener runs before dismiss, so the dialog is still showing when it is called.
            onDialogSelectListener.onSelect()
            if (wouldCancel) {
                dialog.dismiss()
            }
        }
        mDialog!!.setContentView(
            view, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        mDialog!!.show()
        return mDialog!!
    }

    /**
     * Called only when the right button is clicked.
     */
    interface OnDialogSelectListener {
        fun onSelect()
    }

    fun showOneButtonCancelable(
        context: Context,
        content: String,
        rightStr: String,
        wouldCancel: Boolean,
        onDialogSelectListener: OnDialogSelectListener
    ): Dialog {
        return showTwoButtonsCancelable(
            context,
            content,
            "",
            rightStr,
            wouldCancel,
            onDialogSelectListener
        )
    }

    fun setOnDialogSelectListener(onDialogSelectListener: OnDialogSelectListener) {
        this.onDialogSelectListener = onDialogSelectListener
    }

    /** Returns this helper, for the `instance.builder().showConfirm(..)` call form. */
    fun builder(): DialogHelper = this

    /** Returns this helper, for the `instance.create().showConfirm(..)` call form. */
    fun create(): DialogHelper = this

    /** "取消"/"确定" dialog: the right button calls onConfirm, the left button or a cancel onCancel. */
    fun showConfirmDialog(context: Context, message: String, l: OnDialogClickListener): Dialog =
        showTwoButtonDialog(context, message, cancelText(context), confirmText(context), l::onConfirm, l::onCancel)

    /** The title is shown as the first line of the message. */
    fun showMessageDialog(
        context: Context,
        title: String,
        message: String,
        cancelText: String,
        confirmText: String,
        l: OnDialogClickListener
    ): Dialog {
        val content = if (TextUtils.isEmpty(title)) message else "$title\n$message"
        return showTwoButtonDialog(context, content, cancelText, confirmText, l::onConfirm, l::onCancel)
    }

    fun showConfirm(context: Context, message: String, cb: Callback): Dialog =
        showTwoButtonDialog(context, message, cancelText(context), confirmText(context), cb::onConfirm, cb::onCancel)

    fun showConfirm(
        context: Context,
        message: String,
        cancelText: String,
        confirmText: String,
        l: ConfirmListener
    ): Dialog = showTwoButtonDialog(context, message, cancelText, confirmText, l::onConfirm, l::onCancel)

    fun showConfirm(context: Context, message: String, l: ConfirmListener): Dialog =
        showConfirm(context, message, cancelText(context), confirmText(context), l)

    private fun cancelText(context: Context): String = context.getString(R.string.widget_cancel)

    private fun confirmText(context: Context): String = context.getString(R.string.widget_confirm)

    private fun showTwoButtonDialog(
        context: Context,
        message: String,
        cancelText: String,
        confirmText: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ): Dialog = buildDialog(context, message, cancelText, confirmText, true, true,
        object : OnDialogSelectListener {
            override fun onSelect() = onConfirm()
        }, onCancel)

    /** Right button: [onConfirm]; left button, back key or outside touch: [onCancel]. */
    interface OnDialogClickListener {
        fun onConfirm()
        fun onCancel()
    }

    /** Right button: [onConfirm]; left button, back key or outside touch: [onCancel]. */
    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    /** Right button: [onConfirm]; left button, back key or outside touch: [onCancel]. */
    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }
}
