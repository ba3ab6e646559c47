package com.wellenor.ewangshop.model.api

/** The request body for an evaluation of an order's goods: grade 0–10, text, picture URLs comma-joined. */
class ApiAddEvaluateBean {
    var orderId: String? = null
    var comGrade: String? = null
    var comContent: String? = null
    var commentPictures: String? = null
}
