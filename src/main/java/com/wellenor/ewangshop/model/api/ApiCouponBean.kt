package com.wellenor.ewangshop.model.api

/** The request body for the coupon list and coupon exchange. */
class ApiCouponBean {
    /** "2" unused, "3" used, "4" expired. */
    var status: String? = null
}
