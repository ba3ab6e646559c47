package com.wellenor.ewangshop.model

/** One entry of a home page floor. */
class HomeItemBean {
    var picUrl: String? = null
    var titleName: String? = null
    var jumpAddress: String? = null
}
