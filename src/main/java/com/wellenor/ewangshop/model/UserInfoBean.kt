/*
 * Mutable holder whose four fields are non-null Strings that start out empty.
 */
package com.wellenor.ewangshop.model

/** The user's profile. */
class UserInfoBean {
    var memId: String = ""
    var memPortrait: String = ""
    var memNickname: String = ""
    var memPhone: String = ""
}
