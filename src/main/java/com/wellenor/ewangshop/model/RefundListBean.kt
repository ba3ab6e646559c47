package com.wellenor.ewangshop.model

/** A page of refund requests, and how many there are in all. */
class RefundListBean {
    var total: Int = 0
    var list: MutableList<RefundBean>? = null
}
