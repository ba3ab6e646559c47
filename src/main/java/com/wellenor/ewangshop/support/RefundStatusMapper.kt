package com.wellenor.ewangshop.support

/**
 * The text of a refund application's showStatus: odd codes are refund only, even ones the return
 * of goods; 1–2 in progress, 3–4 refunded, 5–6 closed.
 */
class RefundStatusMapper private constructor() {
    fun map(showStatus: String): String = when (showStatus) {
        "1" -> "退款中"
        "2" -> "退货退款中"
        "3" -> "退款成功"
        "4" -> "退货退款成功"
        "5" -> "退款关闭"
        "6" -> "退货退款关闭"
        else -> ""
    }

    companion object {
        val instance = RefundStatusMapper()
    }
}
