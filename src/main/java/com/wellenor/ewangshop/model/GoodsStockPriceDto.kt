package com.wellenor.ewangshop.model

/** The price and stock of one specification combination. */
class GoodsStockPriceDto {
    var propertyId: String? = null
    var price: String? = null
    var groupBuyPrice: String? = null
    var exchangePrice: String? = null
    var exchangeIntegral: String? = null
    var stockNum: Int = 0
    var groupBuyNumber: Int = 0
    var picUrl: String? = null
    var ids: List<String>? = null
}
