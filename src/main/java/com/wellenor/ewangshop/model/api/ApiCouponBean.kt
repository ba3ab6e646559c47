package com.wellenor.ewangshop.model.api

/** The request body for the coupon list and coupon exchange. */
class ApiCouponBean
