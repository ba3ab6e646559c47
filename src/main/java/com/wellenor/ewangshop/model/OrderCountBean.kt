package com.wellenor.ewangshop.model

/** The number of orders in each state. */
class OrderCountBean {
    var waitPayNum: Int = 0
    var waitDeliverNum: Int = 0
    var waitReceiveNum: Int = 0
    var finishedNum: Int = 0
}
