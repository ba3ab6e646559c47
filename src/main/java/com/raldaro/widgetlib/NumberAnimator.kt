/*
 * Animates a TextView through the integers from startNum to endNum over duration milliseconds.
 * Both strings are parsed with BigDecimal and truncated to Int for the animator, and an unparsable
 * string throws NumberFormatException.
 */
package com.raldaro.widgetlib

import android.animation.ValueAnimator
import android.widget.TextView
import java.math.BigDecimal

object NumberAnimator {
    fun animateNumber(tv: TextView, startNum: String, endNum: String, duration: Long = 1000) {
        val animator = ValueAnimator.ofInt(
            BigDecimal(startNum).toInt(),
            BigDecimal(endNum).toInt()
        )
        animator.duration = duration
        animator.addUpdateListener(NumberUpdateListener(endNum, tv))
        animator.start()
    }

    private class NumberUpdateListener(private val endNum: String, private val tv: TextView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val animatedValue = animator.animatedValue
            // With endNum "12.50" the final value is 12, so the text shows "12.50" verbatim rather
            // than "12".
            if (animatedValue == BigDecimal(endNum).toInt()) {
                tv.text = endNum
            } else {
                tv.text = animator.animatedValue.toString()
            }
        }
    }
}
