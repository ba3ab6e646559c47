package com.wellenor.ewangshop.model.api

/**
 * The request body for a payment: the order to pay (for a just-submitted checkout, its orders'
 * ids joined by commas) and the channel ("1" = WeChat Pay). The server computes the amount.
 */
class ApiPayBean {
    var orderId: String? = null
    var payType: String? = null
}
