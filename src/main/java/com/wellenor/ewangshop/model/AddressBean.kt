/*
 * A Serializable delivery address, so it can travel in an Intent extra. Every field is a nullable
 * String, including isDefault.
 */
package com.wellenor.ewangshop.model

import java.io.Serializable

/** A delivery address of the user. */
class AddressBean : Serializable {
    var id: String? = null
    var addressee: String? = null
    var addresseePhone: String? = null
    var addrDetail: String? = null
    var provinceText: String? = null
    var cityText: String? = null
    var areaText: String? = null
    var districtText: String? = null
    var isDefault: String? = null
}
