package com.wellenor.ewangshop.model.api

/** The request body for the credit points history. */
class ApiCreditDetailBean {
    var page: String? = null
    var limit: String? = null
}
