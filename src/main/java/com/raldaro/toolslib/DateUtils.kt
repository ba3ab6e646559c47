package com.raldaro.toolslib

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Coupon validity dates ("yyyy.MM.dd") and day-long countdowns. */
object DateUtils {
    val instance: DateUtils get() = this

    /**
     * Formats a time as "yyyy.MM.dd". A number is read as epoch milliseconds (or seconds, when it
     * has at most 10 digits); a "yyyy-MM-dd[ HH:mm:ss]" text is reformatted; anything else comes
     * back unchanged.
     */
    fun formatDate(time: String): String {
        val text = time.trim()
        val number = text.toLongOrNull()
        val date: Date? = if (number != null) {
            Date(if (text.length <= 10) number * 1000 else number)
        } else {
            parse(text, "yyyy-MM-dd HH:mm:ss") ?: parse(text, "yyyy-MM-dd")
        }
        return if (date == null) time else SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date)
    }

    /** "d天HH时mm分ss秒", or "HH时mm分ss秒" under a day; negative values count as zero. */
    fun formatCountDown(millis: Long): String {
        val seconds = Math.max(millis, 0L) / 1000
        val days = seconds / 86400
        val rest = String.format(Locale.CHINA, "%02d时%02d分%02d秒",
            seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
        return if (days > 0) "${days}天$rest" else rest
    }

    private fun parse(text: String, pattern: String): Date? = try {
        SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(text)
    } catch (e: Exception) {
        null
    }
}
