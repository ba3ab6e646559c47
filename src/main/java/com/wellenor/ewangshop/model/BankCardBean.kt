package com.wellenor.ewangshop.model

import java.io.Serializable

/** A bank card bound to the user's account. */
class BankCardBean : Serializable {
    var id: String? = null
    var bankName: String = ""
    var bankCard: String? = null
    var beingUsed: String? = null
    var isSelected: Boolean = false
    var dealFlag: Boolean = false
    var bindBankFlag: Boolean = false
    var singleQuota: String? = null
}
