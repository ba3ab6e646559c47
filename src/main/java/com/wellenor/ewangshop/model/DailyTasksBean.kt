package com.wellenor.ewangshop.model

/** The state of the user's daily credit tasks. */
class DailyTasksBean {
    var placeOrder: Boolean = false
    var shareGoods: Int = 0
    var evaluateGoods: Boolean = false
}
