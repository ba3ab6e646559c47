package com.wellenor.ewangshop.model.api

/** The request body for a shop page. */
class ApiShopBean {
    var limit: String? = null
}
