package com.wellenor.ewangshop.model

/** A refund reason the user can pick. */
class RefundReasonBean {
    var reason: String? = null
    var selected: Boolean = false
}
