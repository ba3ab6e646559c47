package com.wellenor.ewangshop.model

/** The name and portrait of a shop. */
class ShopInfoBean {
    var shopsName: String? = null
    var shopsPortrait: String? = null
}
