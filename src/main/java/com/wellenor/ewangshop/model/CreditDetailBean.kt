package com.wellenor.ewangshop.model

/** One entry of the credit points history. */
class CreditDetailBean {
    var integralRemarks: String? = null
    var createTime: String? = null
    var integralType: String? = null
    var integralNum: String? = null
}
