/*
 * Mutable holder; token and ryToken are non-null Strings that start empty, and the other four
 * fields are nullable.
 */
package com.wellenor.ewangshop.model

/** The result of a login. */
class UserLoginBean {
    var token: String = ""
    var ryToken: String = ""
    var isBindPhone: String? = null
    var opendId: String? = null
    var headImgUrl: String? = null
    var nickName: String? = null
}
