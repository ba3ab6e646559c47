package com.raldaro.toolslib

import java.math.BigDecimal

object PriceFormatter {
    /** This object, for the `PriceFormatter.instance.x()` call form. */
    val instance: PriceFormatter get() = this

    /**
     * 格式化Decimal格式的价格，不带小数点使用0填充到指定位数，默认使用ROUND_UP进位，保留2位小数
     */
    fun scalePrice(price: String?, scale: Int = 2): BigDecimal {
        return try {
            // ROUND_UP rounds away from zero, e.g. "1.231" gives 1.24 and "-1.231" gives -1.24.
            BigDecimal(price ?: "0.00")
                .setScale(scale, BigDecimal.ROUND_UP)
        } catch (e: Exception) {
            // A price that is no number counts as 0.
            BigDecimal("0.00")
        }
    }

    fun formatPrice(price: String?, scale: Int = 2): String {
        return try {
            BigDecimal(price ?: "0.00")
                .setScale(scale, BigDecimal.ROUND_UP).toString()
        } catch (e: Exception) {
            // Non-numeric input comes back as the raw text, unformatted.
            price ?: "0.00"
        }
    }

    /** Same as [formatPrice]: a null price gives "0.00", a non-numeric one comes back unchanged. */
    fun formatPriceOrDefault(price: String?, scale: Int = 2): String = formatPrice(price, scale)

    /** Same as [formatPrice]. */
    fun formatPriceText(price: String?, scale: Int = 2): String = formatPrice(price, scale)

    /**
     * 格式化Decimal格式的价格 默认使用ROUND_UP进位，保留2位小数
     */
    fun scaleZeroPrice(price: String?, scale: Int = 2): BigDecimal {
        return try {
            BigDecimal(price ?: "0").setScale(scale, BigDecimal.ROUND_UP)
        } catch (e: Exception) {
            BigDecimal("0")
        }
    }

    /**
     * 格式化Decimal格式的价格，去除小数尾部所有0，默认使用ROUND_UP进位，保留2位小数
     */
    fun formatPlainPrice(price: String?, scale: Int = 2): String {
        return try {
            // "1.50" gives "1.5"; "100" gives "100", because toPlainString avoids the "1E+2" form
            // that stripping zeros produces.
            BigDecimal(price ?: "0.00").setScale(scale, BigDecimal.ROUND_UP)
                .stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            price ?: "0"
        }
    }
}
