package com.wellenor.ewangshop.model.api

/** The device a login comes from. */
class TMemberTerminal {
    var uniqueIdentification: String? = null
    var imei: String? = null
    var clientType: String? = null
    var phoneModel: String? = null
    var clientVersion: String? = null
    var appVersion: String? = null
}
