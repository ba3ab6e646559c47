package com.wellenor.ewangshop.model.api

/** The request body for the evaluation list. */
class ApiEvaluateListBean {
    var goodsId: String? = null
    /** Instead of goodsId: the evaluations this member wrote. */
    var memberId: String? = null
    var page: String? = null
    var limit: String? = null
}
