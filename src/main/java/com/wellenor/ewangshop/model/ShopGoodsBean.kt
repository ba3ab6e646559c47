package com.wellenor.ewangshop.model

/** A goods item of a shop. */
class ShopGoodsBean {
    var goodsPic: String? = null
    var goodsName: String? = null
    var minPrice: String? = null
    var groupBuyPrice: String? = null
    var goodsPrice1: String? = null
    var goodsId: String? = null
}
