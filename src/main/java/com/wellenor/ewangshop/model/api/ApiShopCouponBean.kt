package com.wellenor.ewangshop.model.api

/** The request body for the coupons of a shop. */
class ApiShopCouponBean
