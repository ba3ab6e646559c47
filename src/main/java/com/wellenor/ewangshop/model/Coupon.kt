/*
 * Mutable holder for one coupon. It is Serializable, so a PreOrderDto that lists Coupons can be
 * serialized with them. Every field except status and isSelect is a nullable String, null until
 * set.
 */
package com.wellenor.ewangshop.model

import java.io.Serializable

/** A coupon, owned by the user or offered by a shop. */
class Coupon : Serializable {
    var id: String? = null
    var threshold: String? = null
    var amount: String? = null
    /**
     * Status is an Int and reads 0 until it is set.
     */
    var status: Int = 0
    var isSelect: Boolean = false
    var flag: String? = null
    var name: String? = null
    var type: String? = null
    var shopName: String? = null
    var startime: String? = null
    var endtime: String? = null
    var goodsPicture: String? = null
    var receiveStatus: String? = null
    var memberReceiveLimit: String? = null
    var memberReceiveTotalCount: String? = null
}
