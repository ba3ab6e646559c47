package com.wellenor.ewangshop.model

/** The request body for binding a bank card with the payment provider: the card, its holder, bank and branch. */
class ApiYSTBindBankBean {
    var cardNo: String? = null
    var name: String? = null
    var bankName: String? = null
    var unionBank: String? = null
}
