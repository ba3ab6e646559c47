package com.raldaro.toolslib.date

import java.util.Locale

/** Countdown texts for limited-time offers. */
object DateUtils {
    /** "HH:mm:ss" with total hours when [showHour], otherwise "mm:ss" with total minutes. */
    fun formatCountDown(millis: Long, showHour: Boolean): String {
        val seconds = Math.max(millis, 0L) / 1000
        return if (showHour) {
            String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
