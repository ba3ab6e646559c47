/*
 * Places the content inside a frame whose measuring caps its height at maxHeight, while the window
 * itself is bottom-aligned, full width and as tall as its content.
 */
package com.raldaro.widgetlib

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A full-width bottom sheet as tall as its content, but never taller than [maxHeight] pixels. */
class FullSheetDialog(context: Context, private val maxHeight: Int) : Dialog(context, R.style.WidgetDialog) {
    init {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun setContentView(view: View) {
        val frame = object : FrameLayout(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val size = View.MeasureSpec.getSize(heightMeasureSpec)
                // An UNSPECIFIED spec carries no usable size, so only maxHeight bounds it;
                // otherwise the smaller value wins, e.g. maxHeight 1200 with 900 available gives
                // 900.
                val limit = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                    maxHeight
                } else {
                    Math.min(maxHeight, size)
                }
                // AT_MOST lets shorter content keep its own height while taller content is held to
                // limit.
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST))
            }
        }
        frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        super.setContentView(frame)
    }
}
