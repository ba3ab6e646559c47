package com.wellenor.ewangshop.account.contract

import com.wellenor.ewangshop.base.BaseView

/** A screen that asks for an SMS code; it may react once the code was sent. */
interface CodeSentView : BaseView {
    fun onCodeSent() {}
}
