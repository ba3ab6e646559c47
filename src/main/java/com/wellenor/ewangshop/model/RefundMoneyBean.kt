package com.wellenor.ewangshop.model

/** The amount that can be refunded for an order goods line. */
class RefundMoneyBean {
    var refundMoney: String? = null
}
