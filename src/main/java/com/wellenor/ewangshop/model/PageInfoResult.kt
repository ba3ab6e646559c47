package com.wellenor.ewangshop.model

/** A goods item offered in the credit shop. */
class PageInfoResult {
    var goodsPicture: String? = null
    var goodsName: String? = null
    var exchangePrice: String? = null
    var exchangeIntegral: String? = null
    var goodsPrice1: String? = null
    var goodsId: String = ""
}
