package com.wellenor.ewangshop.model.api

/** The request body for creating a chat group with a shop. */
class ApiRyGroupBean {
    var memberId: String? = null
    var joinId: String? = null
    var shopsId: String? = null
    var shopsName: String? = null
}
