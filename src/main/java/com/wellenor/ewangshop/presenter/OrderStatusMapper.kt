package com.wellenor.ewangshop.presenter

/** The text an order's status code shows on its detail screen. */
object OrderStatusMapper {
    @JvmStatic
    fun getStatusText(status: String?): String = when (status) {
        "1" -> "等待买家付款"
        "2" -> "等待卖家发货"
        "3" -> "卖家已发货"
        "4" -> "交易成功"
        "8" -> "交易关闭"
        "9" -> "交易完成"
        else -> ""
    }
}
