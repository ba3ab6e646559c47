package com.raldaro.toolslib

/** Form validation, reachable as `ValidationUtils.instance`. */
object ValidationUtils {
    val instance: ValidationUtils get() = this

    /** Same rule as [RegexUtils.isMobile]. */
    fun isValidPhone(phone: String): Boolean = RegexUtils.isMobile(phone)
}
