package com.wellenor.ewangshop.model

/** A page of the credit points history. */
class CreditDetailListBean {
    var total: Int = 0
    var list: MutableList<CreditDetailBean>? = null
}
