package com.wellenor.ewangshop.model

import java.io.Serializable

/** The part of a pre-order that belongs to one shop. */
class PreOrderDto : Serializable {
    var shopsId: String? = null
    var shopsName: String? = null
    var fare: String? = null
    var goodsNum: String? = null
    var totalNum: String? = null
    var maxCouponMoney: String? = null
    var integralNum: String? = null
    var orderGoodsDtos: MutableList<TorderGoods>? = null
    var shopCouponCategoryList: MutableList<Coupon>? = null
    var shopCouponStatus: String? = null
    /** The shop coupon applied to this block (the best usable one at first), or null. */
    var shopCouponId: String? = null
}
