package com.wellenor.ewangshop.model

/** The response to a coupon exchange. */
class CouponBean
