package com.wellenor.ewangshop.model.api

/** The request body for the coupons of a shop (shopId) or of a goods item (goodsId). */
class ApiShopCouponBean {
    var shopId: String? = null
    var goodsId: String? = null
}
