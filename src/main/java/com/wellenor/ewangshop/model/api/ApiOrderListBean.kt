package com.wellenor.ewangshop.model.api

/** The request body for the order list. */
class ApiOrderListBean {
    var limit: String? = null
}
