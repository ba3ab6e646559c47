package com.wellenor.ewangshop.model.api

/** The request body for adding or updating a bank card. */
class ApiBankBean {
    var id: String? = null
    var beingUsed: String? = null
}
