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
     * dialog.
     */
    fun buildDialog(
        context: Context,
        content: String,
        leftStr: String,
        rightStr: String,
        wouldCancel: Boolean,
        isHappy: Boolean,
        onDialogSelectListener: OnDialogSelectListener
    ): Dialog {
        mDialog = Dialog(context, R.style.R2)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.S, null)
        val tvMessage = view.findViewById<View>(R.id.i0) as TextView
        val btnLeft = view.findViewById<View>(R.id.j0) as TextView
        val btnRight = view.findViewById<View>(R.id.k0) as TextView
        val divideLine = view.findViewById<View>(R.id.h0) as View
        val imgBack = view.findViewById<View>(R.id.g0) as ImageView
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
            imgBack.setBackgroundResource(R.drawable.y1)
        } else {
            imgBack.setBackgroundResource(R.drawable.z1)
        }
        // The left button only dismisses and never calls the listener.
        btnLeft.setOnClickListener {
            if (wouldCancel) {
                mDialog!!.dismiss()
            }
        }
        btnRight.setOnClickListener {
            // The listener runs before dismiss, so the dialog is still showing when it is called.
            onDialogSelectListener.onSelect()
            if (wouldCancel) {
                mDialog!!.dismiss()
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
}
