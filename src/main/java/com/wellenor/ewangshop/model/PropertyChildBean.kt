package com.wellenor.ewangshop.model

/** One value of a goods specification. */
class PropertyChildBean {
    var proValue: String? = null
    var proValueId: String? = null
    var isSelect: Boolean = false
    var isDisable: Boolean = false
}
