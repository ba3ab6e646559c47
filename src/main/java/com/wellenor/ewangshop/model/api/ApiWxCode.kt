package com.wellenor.ewangshop.model.api

/** The request body for a login with a WeChat authorisation code. */
class ApiWxCode(
    var code: String = ""
)
