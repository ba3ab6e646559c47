package com.raldaro.widgetlib

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter for money amounts: digits with at most two decimals, no leading zeros, and no
 * value above [setMaxValue]. A rejected edit keeps the old text and, when it was too large,
 * calls onOverMax.
 */
class MoneyValueFilter : InputFilter {

    /** onOverMax on a rejected too-large value; onInRange after every accepted edit. */
    interface OnLimitListener {
        fun onOverMax()
        fun onInRange()
    }

    private var maxValue = Double.MAX_VALUE
    private var listener: OnLimitListener? = null

    fun setMaxValue(max: Double) {
        maxValue = max
    }

    fun setOnLimitListener(l: OnLimitListener) {
        listener = l
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        val rejected = dest.subSequence(dstart, dend)
        if (!MONEY.matches(result)) return rejected
        if ((result.toDoubleOrNull() ?: 0.0) > maxValue) {
            listener?.onOverMax()
            return rejected
        }
        listener?.onInRange()
        return null
    }

    private companion object {
        val MONEY = Regex("^(0|[1-9]\\d*)?(\\.\\d{0,2})?$")
    }
}
