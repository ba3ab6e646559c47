package com.wellenor.ewangshop.model.api

/** The request body for system messages: the kind of notice wanted, or null for all kinds. */
class ApiSystemMsgBean {
    var notType: String? = null
}
