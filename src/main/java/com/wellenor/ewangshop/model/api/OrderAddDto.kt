package com.wellenor.ewangshop.model.api

/** The part of an order to be created that belongs to one shop. */
class OrderAddDto {
    var shopId: String? = null
    var shopName: String? = null
    var assembleId: String? = null
    var goodsDetails: List<GoodsDetail>? = null
    /** The buyer's remark and the shop coupon chosen, sent on submit. */
    var remarks: String? = null
    var shopCouponId: String? = null
}
