package com.wellenor.ewangshop.model

/** A promotion that applies to a goods item. */
class GoodsActionBean {
    var type: String? = null
    var discount: String? = null
}
