package com.wellenor.ewangshop.model

/** A page of the user's collected goods or shops. */
class CollectionBean {
    var total: Int? = null
    var list: MutableList<CollectionGoodsBean>? = null
}
