package com.wellenor.ewangshop.model

/** The icon and colour shown for a bank. */
class BankListBean {
    var bankIcon: Int = 0
    var bankColor: String? = null
}
