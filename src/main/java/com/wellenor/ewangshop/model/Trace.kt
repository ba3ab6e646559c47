package com.wellenor.ewangshop.model

import java.io.Serializable

/** One step of a parcel's logistics. */
class Trace : Serializable {
    var acceptTime: String? = null
    var acceptStation: String? = null
    var remark: String? = null
    var isFirst: Boolean = false
    var isLast: Boolean = false
}
