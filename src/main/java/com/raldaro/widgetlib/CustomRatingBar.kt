/*
 * Lays out five TextViews holding the star string in a horizontal row; setting star clamps the
 * value and recolours the row, painting the first star children in the lit colour and the others
 * in widget_star_off.
 */
package com.raldaro.widgetlib

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** Read-only five-star rating: [star] stars are lit, the rest grey. */
class CustomRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Lit stars, clamped to 0..5. */
    var star: Int = 0
        set(value) {
            // Out-of-range values are clamped: 7 gives 5, -1 gives 0.
            field = value.coerceIn(0, MAX_STARS)
            refresh()
        }

    init {
        orientation = HORIZONTAL
        repeat(MAX_STARS) {
            addView(TextView(context).apply {
                setText(R.string.widget_star)
                textSize = 14f
            })
        }
        // Runs once the children exist; star is still 0 here, so all five start grey.
        refresh()
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            val color = if (i < star) R.color.color_ff8a00 else R.color.widget_star_off
            (getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context, color))
        }
        // Exposes the rating as text to accessibility services, e.g. "3/5".
        contentDescription = "$star/$MAX_STARS"
    }

    private companion object {
        const val MAX_STARS = 5
    }
}
