/*
 * Mutable holder in which every field is a nullable String, null until set, so readers must handle
 * missing values.
 */
package com.wellenor.ewangshop.model

/** One evaluation of a goods item. */
class EvaluateData {
    var headPic: String? = null
    var comPerson: String? = null
    /**
     * The grade is held as text, not a number, so a reader must parse it before comparing or
     * counting.
     */
    var comGrade: String? = null
    var goodsProperties: String? = null
    var comTime: String? = null
    var comContent: String? = null
    var commentPictures: String? = null
    var comReply: String? = null
    var shopPortrait: String? = null
    var shopName: String? = null
    var goodsPic: String? = null
    var goodsName: String? = null
    var goodsPrice: String? = null
    var amount: String? = null
    var goodsId: String? = null
}
