package com.raldaro.widgetlib

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

/** A dialog docked to the bottom of the screen, full width and [height] pixels tall. */
class BottomDialog(context: Context, height: Int) : Dialog(context, R.style.WidgetDialog) {
    init {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            setBackgroundDrawableResource(R.drawable.widget_sheet_bg)
        }
    }
}
