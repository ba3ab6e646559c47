package com.wellenor.ewangshop.model

/** The result of the contract-signing callback. */
class Agreement {
    var signedValue: SignedValue = SignedValue()

    /** The signing outcome inside an [Agreement]. */
    class SignedValue {
        var result: String? = null
    }
}
