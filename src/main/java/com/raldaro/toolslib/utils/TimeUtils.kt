/*
 * Chooses a message-list time form by comparing the calendar year and day-of-year of the timestamp
 * with the current ones in the default time zone.
 */
package com.raldaro.toolslib.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Message-list times: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd". */
object TimeUtils {
    fun formatTime(time: Long): String {
        // Zero or negative timestamps give an empty string.
        if (time <= 0) return ""
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        val sameYear = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        // Only compared within the same year, so 31 Dec seen on 1 Jan gives "yyyy-MM-dd", not
        // "昨天"; a later day this year gives a negative difference and so "MM-dd".
        val dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        val pattern = when {
            sameYear && dayDiff == 0 -> "HH:mm"
            sameYear && dayDiff == 1 -> return "昨天"
            sameYear -> "MM-dd"
            else -> "yyyy-MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }
}
