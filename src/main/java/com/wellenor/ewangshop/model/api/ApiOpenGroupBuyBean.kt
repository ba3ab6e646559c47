package com.wellenor.ewangshop.model.api

/** The request body for opening a group buy on a specification of a goods item. */
class ApiOpenGroupBuyBean {
    var goodsId: String? = null
    var goodsPropertyId: String? = null
}
