package com.wellenor.ewangshop.model.api

/** The request body for sharing a group buy. */
class ApiGroupBuyShareBean {
    var shareSource: String? = null
    var shareUrl: String? = null
    var shareParam: String? = null
    var shareMemname: String? = null
    var shareMemportrait: String? = null
    var shareGoodsid: String? = null
    var shareGoodsname: String? = null
    var assembleId: String? = null
}
