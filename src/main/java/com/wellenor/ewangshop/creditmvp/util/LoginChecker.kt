/*
 * Sends a tap to the points rules page or to the login screen, depending on the login flag kept in
 * the USER_INFO preferences; one shared instance comes from getInstance.
 */
package com.wellenor.ewangshop.creditmvp.util

import android.content.Context
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.base.BaseWebViewActivity
import com.wellenor.ewangshop.login.view.LoginBeforeActivity

/** Opens the points rules for a logged-in user, and the login for anyone else. */
class LoginChecker private constructor() {
    companion object {
        private val INSTANCE = LoginChecker()

        fun getInstance() = INSTANCE
    }

    fun check(context: Context) {
        // A missing flag counts as logged out.
        if (SpUtils.getInstance("USER_INFO").getBoolean("user_is_login", false)) {
            BaseWebViewActivity.start(context, "积分规则", ApiHolder.getCreditExplainUrl())
        } else {
            LoginBeforeActivity.start(context)
        }
    }
}
