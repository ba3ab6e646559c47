package com.wellenor.ewangshop.model

/** One entry of the cash-out and income record. */
class CashOutRecordBean {
    var payTime: String? = null
    var changeFundType: String? = null
    var buyerName: String? = null
    var income: String? = null
    var changeFundWithdrawStatus: String? = null
    var changeFundWithdrawFailReason: String? = null
}
