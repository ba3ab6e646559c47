/*
 * Mutable holder in which every field is a nullable String, null until set, so readers must handle
 * missing values.
 */
package com.wellenor.ewangshop.model

/** A collected goods item or shop. */
class CollectionGoodsBean {
    var collStatus: String? = null
    var goodsName: String? = null
    var goodsPrice: String? = null
    var goodsPic: String? = null
    var goodsId: String? = null
    var shopsName: String? = null
    var shopsPic: String? = null
    var shopsId: String? = null
}
