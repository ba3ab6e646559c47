package com.wellenor.ewangshop.model

import java.io.Serializable

/**
 * A pre-order, to be confirmed on the write-order screen: one block per shop (goods priced by the
 * server, fare, totals, usable shop coupons) and the delivery address the server chose (the one
 * asked for, else the default one; null when the user has none).
 */
class PreOrderBean : Serializable {
    var preOrderDtos: ArrayList<PreOrderDto>? = null
    var address: AddressBean? = null
}
