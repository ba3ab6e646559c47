package com.wellenor.ewangshop.model

/** The group buy just opened. */
class OpenGroupBuyBean {
    var assembleId: String? = null
}
