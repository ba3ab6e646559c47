package com.wellenor.ewangshop.model.api

/** The request body for creating or paying orders. */
class ApiAddOrderBean {
    var orderAddDtos: List<OrderAddDto>? = null
    var addressId: String? = null
    /** The platform coupon chosen on submit, or null. */
    var platformCouponId: String? = null
    /** Goods of the points shop, paid with points (and the cash part). */
    var isExchangeGoods: Boolean = false
}
