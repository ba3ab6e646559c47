package com.wellenor.ewangshop.model.api

/** The request body for the credit points history. */
class ApiCreditDetailBean {
    var limit: String? = null
}
