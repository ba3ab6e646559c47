package com.raldaro.toolslib

import java.util.Locale

/** Coupon dates and "HH:mm:ss" countdowns. */
object TimeUtils {
    /** The same "yyyy.MM.dd" form as [DateUtils.formatDate]. */
    fun formatTime(time: String): String = DateUtils.formatDate(time)

    /**
     * Always "HH:mm:ss", so callers can split it into three parts. With [showHour] the hours are
     * total hours (90000000 ms gives "25:00:00"); without it whole days are dropped ("01:00:00").
     */
    fun formatDuration(millis: Long, showHour: Boolean): String {
        val seconds = Math.max(millis, 0L) / 1000
        val hours = if (showHour) seconds / 3600 else seconds / 3600 % 24
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
    }
}
