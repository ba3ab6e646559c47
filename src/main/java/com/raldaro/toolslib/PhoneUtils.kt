package com.raldaro.toolslib

/** Display forms of mainland mobile numbers. */
object PhoneUtils {
    /** "13812345678" gives "138 1234 5678"; other lengths come back trimmed but unchanged. */
    fun formatPhone(phone: String): String {
        val digits = phone.trim()
        return if (digits.length == 11) "${digits.substring(0, 3)} ${digits.substring(3, 7)} ${digits.substring(7)}" else digits
    }

    /** "13812345678" gives "138****5678"; null gives "", and numbers under 7 characters are unchanged. */
    fun maskPhone(phone: String?): String {
        val digits = phone?.trim() ?: return ""
        return if (digits.length >= 7) digits.substring(0, 3) + "****" + digits.substring(digits.length - 4) else digits
    }
}
