package com.wellenor.ewangshop.model

/** The content of an order notice. */
class MsgContentBean {
    var imageUrl: String? = null
    var name: String? = null
    var spec: String? = null
    var orderId: String? = null
}
