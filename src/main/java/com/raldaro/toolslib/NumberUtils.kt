package com.raldaro.toolslib

import java.math.BigDecimal
import java.math.RoundingMode

/** Money amounts for display. */
object NumberUtils {
    /** Two decimals, rounded down so an amount is never shown larger than it is: 12.345 gives "12.34". */
    fun formatMoney(value: Double): String =
        BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toPlainString()
}
