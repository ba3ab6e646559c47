package com.wellenor.ewangshop.model

/** The request body for a withdrawal. */
class WithDraw(
    var money: String = "",
    var bankCard: String = "",
    var pwd: String = ""
)
