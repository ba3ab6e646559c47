package com.wellenor.ewangshop.model

/** The state of the user's daily sign-in. */
class SignInBean {
    var signInDayNum: String? = null
    var integralNum: String? = null
    var signInFlag: Boolean = false
}
