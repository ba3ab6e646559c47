package com.wellenor.ewangshop.model.api

/** The request body for the order list: the statuses of one tab (comma-joined, empty for all) and the page. */
class ApiOrderListBean {
    var orderStatus: String? = null
    var page: String? = null
    var limit: String? = null
}
