/*
 * Mutable holder; total is a nullable Int, while isCollect is a plain Boolean that reads false
 * until set.
 */
package com.wellenor.ewangshop.model

/** A shop with its goods. */
class ShopBean {
    var shopsId: String? = null
    var shopsName: String? = null
    var shopsPortrait: String? = null
    var total: Int? = null
    var list: MutableList<ShopGoodsBean>? = null
    var isCollect: Boolean = false
}
