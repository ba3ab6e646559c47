package com.wellenor.ewangshop.model

/** The logistics companies a return can be sent with. */
class LogisticsCompanyBean {
    var companies: MutableList<String>? = null
}
