package com.wellenor.ewangshop.model.api

/** The request body for binding a phone number to a WeChat login. */
class WechatPhone(
    var verificationcode: String = "",
    var memPhone: String = "",
    var opendId: String = "",
    var headImgUrl: String = "",
    var nickName: String = ""
)
