package com.wellenor.ewangshop.model

/** A page of goods evaluations. */
class EvaluateBean {
    var total: Int? = null
    var list: MutableList<EvaluateData>? = null
}
