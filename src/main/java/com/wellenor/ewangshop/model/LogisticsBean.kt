/*
 * Serializable so that it can travel inside RefundBean's model field. Both lists are null until
 * set.
 */
package com.wellenor.ewangshop.model

import java.io.Serializable

/** The logistics of a parcel. */
class LogisticsBean : Serializable {
    var state: String? = null
    var orderStatus: String? = null
    var shipperCode: String? = null
    var logisticCode: String? = null
    var traces: List<Trace>? = null
    var goodsPictures: List<String>? = null
}
