package com.wellenor.ewangshop.model

/** One entry of an after-sales consultation history. */
class ConsultHistoryBean {
    var headPortrait: String? = null
    var createPerson: String? = null
    var createTime: String? = null
    var detail: String? = null
    var returnPic: String? = null
}
