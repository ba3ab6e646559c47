package com.raldaro.toolslib

/** Input format checks. */
object RegexUtils {
    private val MOBILE = Regex("^1\\d{10}$")

    /** True for an 11-digit mainland mobile number starting with 1, e.g. "13812345678". */
    fun isMobile(phone: String): Boolean = MOBILE.matches(phone.trim())
}
