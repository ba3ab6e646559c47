package com.wellenor.ewangshop.model

import java.io.Serializable

/** One goods line of an order. */
class TorderGoods : Serializable {
    var id: String? = null
    var goodsId: String? = null
    var goodsPropertyId: String? = null
    var picUrl: String? = null
    var goodsName: String? = null
    var goodsProperties: String? = null
    var price: String? = null
    var amount: String? = null
    /** The returnStatus of the line's refund application, null when it has none. */
    var returnStatus: String? = null
}
