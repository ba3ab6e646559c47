package com.wellenor.ewangshop.model.api

/** The request body for creating or paying orders. */
class ApiAddOrderBean {
    var orderAddDtos: List<OrderAddDto>? = null
    var addressId: String? = null
}
