package com.raldaro.toolslib

import java.util.Locale

/** Remaining-time texts in the "HH时mm分ss秒" form. */
object TimeFormatter {
    /** Total hours, minutes and seconds: 90061000 ms gives "25时01分01秒"; negatives give zero. */
    fun formatDuration(millis: Long): String {
        val seconds = Math.max(millis, 0L) / 1000
        return String.format(Locale.CHINA, "%02d时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
