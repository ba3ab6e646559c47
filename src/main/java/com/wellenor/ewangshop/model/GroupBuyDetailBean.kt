/*
 * Mutable holder in which prices and texts are nullable Strings while the counts are numbers.
 */
package com.wellenor.ewangshop.model

/** The details of a group buy. */
class GroupBuyDetailBean {
    var goodsId: String? = null
    var shopsId: String? = null
    var shopsName: String? = null
    var goodsPic: String? = null
    var goodsName: String? = null
    var skuParam: String? = null
    var skuPrice: String? = null
    var goodsPrice: String? = null
    var assemblePrice: String? = null
    var assembleStatus: String? = null
    /**
     * Reads 0 until set.
     */
    var surplusNum: Int = 0
    var endTime: Long = 0L
    /**
     * Holds JoinPortrait entries, which are Serializable; the list is null until set.
     */
    var joinPortraits: MutableList<JoinPortrait>? = null
}
