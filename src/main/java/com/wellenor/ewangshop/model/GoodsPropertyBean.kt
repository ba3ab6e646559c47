/*
 * Mutable holder; the specifications and the per-combination price and stock entries sit beside
 * the item-wide price fields.
 */
package com.wellenor.ewangshop.model

/** The specifications, prices and stock of a goods item. */
class GoodsPropertyBean {
    /**
     * Declared as ArrayList rather than List, so holders can add to these lists in place.
     */
    var proDto: ArrayList<PropertyBean>? = null
    var goodsSpecsStockPriceDtos: ArrayList<GoodsStockPriceDto>? = null
    var goodsPic: String? = null
    var proPrice: String? = null
    var groupBuyPrice: String? = null
    var exchangePrice: String? = null
    var exchangeIntegral: String? = null
    /**
     * Both counts are Int and read 0 until set, unlike the nullable String fields.
     */
    var totalStockNum: Int = 0
    var groupBuyNumber: Int = 0
    var proId: String? = null
}
