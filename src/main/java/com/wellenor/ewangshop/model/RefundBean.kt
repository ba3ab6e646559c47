/*
 * Mutable, Serializable holder for one refund request, with its goods line, shop, amounts and
 * times as text. It carries the parcel's logistics in model, which is Serializable as well, so the
 * whole request can be serialized at once.
 */
package com.wellenor.ewangshop.model

import java.io.Serializable

/** A refund or return request. */
class RefundBean : Serializable {
    var returnId: String? = null
    var orderId: String? = null
    var orderGoodsId: String? = null
    var orderStatus: String? = null
    var returnType: String? = null
    var returnStatus: String? = null
    var showStatus: String? = null
    /**
     * Starts as an empty string rather than null, unlike the other String fields.
     */
    var isGroupBuy: String = ""
    var returnReason: String? = null
    var refuseReturnReason: String? = null
    var closeType: String? = null
    var couldReturn: String? = null
    var goodsPicture: String? = null
    var goodsName: String? = null
    var goodsProperties: String? = null
    var price: String? = null
    var amount: String? = null
    var shopName: String? = null
    var shopId: String? = null
    var buyerReceiveMoney: String? = null
    var fare: String? = null
    var returnTime: String? = null
    var returnMoneyTime: String? = null
    var handleReturnTime: String? = null
    var returnGoodsTime: String? = null
    /**
     * A nullable Long, so null stays distinct from a remaining time of 0.
     */
    var handleReturnRemainTime: Long? = null
    var shopAddress: String? = null
    var model: LogisticsBean? = null
}
