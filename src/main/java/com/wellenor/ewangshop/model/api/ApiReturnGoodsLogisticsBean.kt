package com.wellenor.ewangshop.model.api

/** The request body for the logistics of returned goods. */
class ApiReturnGoodsLogisticsBean {
    var returnId: String? = null
    var shipperCode: String? = null
    var logisticCode: String? = null
}
