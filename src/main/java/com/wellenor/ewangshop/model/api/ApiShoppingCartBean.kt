package com.wellenor.ewangshop.model.api

/** The request body for updating a cart line. */
class ApiShoppingCartBean {
    var cartId: String? = null
    var propertyId: String? = null
    var buyNum: String? = null
}
