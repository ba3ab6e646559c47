package com.wellenor.ewangshop.model.api

/** The request body for a password change. */
class ApiChangePasswordBean(
    var enterPassword: String = "",
    var memPassword: String = "",
    var memPhone: String = "",
    var memSource: String = "",
    var newPassword: String = "",
    var verificationcode: String = ""
)
