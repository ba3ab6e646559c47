package com.wellenor.ewangshop.model

/** A first-level goods category. */
class ClassifyFirstBean {
    var isSelected: Boolean = false
    var typeName: String? = null
    var id: String? = null
}
