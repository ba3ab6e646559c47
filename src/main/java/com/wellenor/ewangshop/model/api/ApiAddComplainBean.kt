package com.wellenor.ewangshop.model.api

/** The request body for a complaint about an order. */
class ApiAddComplainBean {
    var orderId: String? = null
    var content: String? = null
}
