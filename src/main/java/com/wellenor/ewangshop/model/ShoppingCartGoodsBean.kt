package com.wellenor.ewangshop.model

/** The goods of one shop in the shopping cart. */
class ShoppingCartGoodsBean {
    var shopsName: String? = null
    var shopsId: String? = null
    var shopSelected: Boolean = false
    var cartGoodsDtos: MutableList<GoodsDetailBean>? = null
}
