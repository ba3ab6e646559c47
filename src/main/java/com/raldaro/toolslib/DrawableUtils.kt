package com.raldaro.toolslib

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds solid backgrounds with per-corner radii. */
object DrawableUtils {
    /** [radii] holds 8 values, an x/y pair per corner from top-left clockwise; [color] is an ARGB int. */
    fun createCornerDrawable(radii: FloatArray, color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadii = radii
        drawable.setColor(color)
        return drawable
    }
}
