package com.wellenor.ewangshop.model.api

/** The request body for exchanging points for a coupon. */
class ApiExchangeCouponBean {
    var couponCategoryGoodsId: String? = null
    var couponCategoryId: String? = null
    var number: String? = null
}
