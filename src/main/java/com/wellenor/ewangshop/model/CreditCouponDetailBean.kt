package com.wellenor.ewangshop.model

/** The details of a coupon in the credit shop. */
class CreditCouponDetailBean {
    var couponCategoryGoodsId: String? = null
    var couponCategoryId: String? = null
    var integralDetailPicture: String? = null
    var integralNumber: String? = null
    var couponName: String? = null
    var couponDetailDesc: String? = null
}
