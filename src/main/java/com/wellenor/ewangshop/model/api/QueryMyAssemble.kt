/*
 * One row of the list that ApiService.getMyAssembles answers for an assembleStatus.
 */
package com.wellenor.ewangshop.model.api

/** A group buy the user takes part in. */
class QueryMyAssemble {
    /**
     * Starts as an empty string, like goodsId, while the other fields start as null.
     */
    var assembleStatus: String = ""
    var shopName: String? = null
    var shopId: String? = null
    var goodsPic: String? = null
    var skuParam: String? = null
    var goodsName: String? = null
    var skuPrice: String? = null
    var goodsNum: String? = null
    var goodsId: String = ""
    var assembleId: String? = null
    var orderId: String? = null
    var goodsPropertyId: String? = null
}
