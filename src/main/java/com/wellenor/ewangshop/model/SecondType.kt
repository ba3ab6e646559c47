package com.wellenor.ewangshop.model

/** A second-level goods category. */
class SecondType {
    var typeName: String? = null
    var picUrl: String? = null
    var symbol: String? = null
    var id: String? = null
}
