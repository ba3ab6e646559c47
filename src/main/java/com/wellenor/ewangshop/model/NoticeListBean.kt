/*
 * Mutable holder with seven nullable String fields, couldClick included, so that flag is held as
 * text.
 */
package com.wellenor.ewangshop.model

/** A system notice. */
class NoticeListBean {
    var createTime: String? = null
    var notType: String? = null
    var notTitle: String? = null
    var notContent: String? = null
    var notName: String? = null
    var notUrl: String? = null
    var couldClick: String? = null
}
