package com.wellenor.ewangshop.model

/** The credit shop: the user's points, its coupons and its goods. */
class CreditShopListBean {
    var integralNum: String? = null
    var couponsInfoResult: MutableList<CouponsInfoResult>? = null
    var pageInfoResult: MutableList<PageInfoResult>? = null
}
