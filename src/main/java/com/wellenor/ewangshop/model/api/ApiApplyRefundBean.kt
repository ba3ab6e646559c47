package com.wellenor.ewangshop.model.api

/** The request body for a refund request; returnId is set when a closed one is revised. */
class ApiApplyRefundBean {
    var orderGoodsId: String? = null
    /** "2" refund only, "1" the return of the goods too. */
    var returnType: String? = null
    var returnReason: String? = null
    var returnMoney: String? = null
    var returnRemark: String? = null
    /** Picture URLs joined by commas. */
    var returnPic: String? = null
    var returnId: String? = null
}
