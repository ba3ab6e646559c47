package com.wellenor.ewangshop.model

/** The payment parameters returned for an order. */
class PayOrderBean {
    var payInfo: String? = null
}
