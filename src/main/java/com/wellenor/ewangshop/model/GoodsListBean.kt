package com.wellenor.ewangshop.model

/** A page of goods. */
class GoodsListBean {
    var total: Int? = null
    var list: MutableList<GoodsDetailBean>? = null
}
