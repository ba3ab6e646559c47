package com.wellenor.ewangshop.model

/** The conditions for a withdrawal. */
class TixianCon {
    var contractStatus: Boolean = false
    var webUrl: String? = null
}
