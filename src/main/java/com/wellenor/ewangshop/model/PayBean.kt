package com.wellenor.ewangshop.model

import java.io.Serializable
import java.math.BigDecimal

/** An order ready to be paid. */
class PayBean : Serializable {
    var totalAmount: BigDecimal? = null
    var addressDetail: String? = null
    var orderId: String? = null
}
