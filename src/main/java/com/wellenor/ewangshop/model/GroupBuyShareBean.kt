package com.wellenor.ewangshop.model

/** The share code of a group buy. */
class GroupBuyShareBean {
    var shareCode: String? = null
    var assembleId: String? = null
}
