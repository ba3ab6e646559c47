package com.wellenor.ewangshop.presenter

import com.wellenor.ewangshop.model.RefundReasonBean
import com.wellenor.ewangshop.refund.RefundReasons

/** The reasons a buyer can give for cancelling an order, none selected. */
object RefundReasonProvider {
    @JvmStatic
    fun getReasons(): MutableList<RefundReasonBean> = RefundReasons.INSTANCE.getCancelReasons()
}
