package com.wellenor.ewangshop.model.api

/** The request body for the refund list. */
class ApiRefundListBean {
    var page: String? = null
    var limit: String? = null
}
