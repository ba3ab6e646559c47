package com.wellenor.ewangshop.model.api

/** The request body for updating an order. */
class ApiOrderBean {
    var orderId: String? = null
}
