/*
 * Mutable holder for one order, in which amounts, states and times are all nullable Strings.
 */
package com.wellenor.ewangshop.model

/** An order with its goods, amounts and state. */
class OrderBean {
    /**
     * Holds TorderGoods lines, which are Serializable; the list is null until set.
     */
    var torderGoodsList: List<TorderGoods>? = null
    var orderStatus: String? = null
    /**
     * A nullable Long, so null stays distinct from a remaining time of 0.
     */
    var handleOrderRemainTime: Long? = null
    var cancelReason: String? = null
    var temporaryAddress: String? = null
    var shopsName: String? = null
    var shopsId: String? = null
    var goodsMoney: String? = null
    var totalFare: String? = null
    /**
     * Held as text, not a boolean, so readers must compare strings.
     */
    var isIntegralOrder: String? = null
    var realPayNum: String? = null
    var integralNum: String? = null
    var platformCouponMoney: String? = null
    var shopCouponMoney: String? = null
    var orderId: String? = null
    var orderTime: String? = null
    var payTime: String? = null
    var deliveryTime: String? = null
    var orderRemark: String? = null
    var assembleId: String? = null
}
