package com.wellenor.ewangshop.model.api

/** The request body for a shop page. */
class ApiShopBean {
    var shopId: String? = null
    var page: String? = null
    var limit: String? = null
}
