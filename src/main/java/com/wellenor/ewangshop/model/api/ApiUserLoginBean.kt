package com.wellenor.ewangshop.model.api

/** The request body for a login. */
class ApiUserLoginBean {
    var memPassword: String? = null
    var memPhone: String? = null
    var memSource: String? = null
    var verificationcode: String? = null
    var memberTerminal: TMemberTerminal? = null
}
