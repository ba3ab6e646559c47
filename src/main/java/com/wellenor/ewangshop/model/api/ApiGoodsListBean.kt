package com.wellenor.ewangshop.model.api

/** The request body for a goods list. */
class ApiGoodsListBean {
    var page: String? = null
    var groupBuy: String? = null
    var limit: String? = null
    var keyword: String? = null
    var type: String? = null
    var isNewEnjoy: String? = null
    var uniqueFeatureId: String? = null
    var isHelpPoor: String? = null
    /** "1": only the goods that pay a rebate (distribution goods). */
    var isDistribute: String? = null
}
