package com.wellenor.ewangshop.model

/** A coupon offered in the credit shop. */
class CouponsInfoResult {
    var integralDetailPicture: String? = null
    var couponName: String? = null
    var integralNumber: String? = null
    var couponCategoryId: String = ""
}
