package com.wellenor.ewangshop.model

/** A specification of a goods item with its values. */
class PropertyBean {
    var proName: String? = null
    var valueDto: MutableList<PropertyChildBean>? = null
}
