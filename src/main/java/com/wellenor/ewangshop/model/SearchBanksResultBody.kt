package com.wellenor.ewangshop.model

import java.io.Serializable

/** A bank branch found by a bank search. */
class SearchBanksResultBody : Serializable {
    var unionBankName: String? = null
}
