package com.wellenor.ewangshop.model.api

/** The request body for adding goods to the cart. */
class ApiAddCartBean {
    var userId: String? = null
    var goodsId: String? = null
    var propertyId: String? = null
    var buyNum: String? = null
}
