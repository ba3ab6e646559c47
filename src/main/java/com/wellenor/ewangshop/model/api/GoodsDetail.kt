package com.wellenor.ewangshop.model.api

/** One goods line of an order to be created. */
class GoodsDetail {
    var goodsId: String? = null
    var goodsPropertyId: String? = null
    var num: Int = 0
}
