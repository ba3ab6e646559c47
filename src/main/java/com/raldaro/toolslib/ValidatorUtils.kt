package com.raldaro.toolslib

/** Form validation. */
object ValidatorUtils {
    /** Same rule as [RegexUtils.isMobile]. */
    fun isValidPhone(phone: String): Boolean = RegexUtils.isMobile(phone)
}
