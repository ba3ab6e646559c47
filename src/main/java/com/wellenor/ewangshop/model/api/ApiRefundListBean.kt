package com.wellenor.ewangshop.model.api

/** The request body for the refund list. */
class ApiRefundListBean {
    var limit: String? = null
}
