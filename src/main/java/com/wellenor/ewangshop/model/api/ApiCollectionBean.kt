package com.wellenor.ewangshop.model.api

/** The request body for the collection list and its changes. */
class ApiCollectionBean {
    var page: String? = null
    var goodsId: String? = null
    var shopId: String? = null
    /** "1": goods, "2": shops. */
    var type: String? = null
}
