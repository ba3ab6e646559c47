/*
 * Holds one process-wide map from bank name to display data. It is built once, on first use,
 * through the lazy INSTANCE, and callers read it via getBankCardMap.
 */
package com.wellenor.ewangshop.cache

import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.BankListBean

/** The icon and card colour of each bank, by the bank's name. */
class BankListCache private constructor() {
    /**
     * LinkedHashMap keeps the seven banks in the order they are listed in init.
     */
    private val map = LinkedHashMap<String, BankListBean>()

    init {
        for ((name, color) in listOf("工商银行" to "#E0504D", "农业银行" to "#1E9E86", "中国银行" to "#C8383D",
                "建设银行" to "#2E6AB5", "交通银行" to "#2B4F8C", "招商银行" to "#D8424A", "邮储银行" to "#2D8A4E")) {
            map[name] = BankListBean().apply { bankIcon = R.drawable.bank_000; bankColor = color }
        }
    }

    fun getBankCardMap(): Map<String, BankListBean> = map

    companion object {
        private val INSTANCE by lazy { BankListCache() }

        @JvmStatic
        fun getInstance(): BankListCache = INSTANCE
    }
}
