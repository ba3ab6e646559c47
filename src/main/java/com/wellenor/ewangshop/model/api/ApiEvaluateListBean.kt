package com.wellenor.ewangshop.model.api

/** The request body for the evaluation list. */
class ApiEvaluateListBean {
    var limit: String? = null
}
