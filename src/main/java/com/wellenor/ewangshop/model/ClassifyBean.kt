package com.wellenor.ewangshop.model

/** A goods category with its second-level type and goods. */
class ClassifyBean {
    var isSelected: Boolean = false
    var firstTypeName: String? = null
    var secondGoodsType: SecondType? = null
    var goodsList: List<GoodsDetailBean>? = null
}
