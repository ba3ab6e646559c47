package com.wellenor.ewangshop.model

/** The parameters of a WeChat payment request. */
class WeChatPayBean {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var `package`: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
