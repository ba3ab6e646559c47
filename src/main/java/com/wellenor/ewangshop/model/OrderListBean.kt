package com.wellenor.ewangshop.model

/** A page of orders. */
class OrderListBean {
    var total: Int? = null
    var list: MutableList<OrderBean>? = null
}
