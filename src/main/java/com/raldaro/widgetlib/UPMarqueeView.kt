package com.raldaro.widgetlib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/** Vertical marquee: flips upward through its views every three seconds. */
class UPMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /** Replaces the shown views; flipping runs only with more than one view. */
    fun setViews(views: List<View>) {
        stopFlipping()
        removeAllViews()
        for (view in views) {
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view)
        }
        if (views.size > 1) startFlipping()
    }

    private fun slide(fromY: Float, toY: Float): Animation =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY).apply { duration = 500 }
}
