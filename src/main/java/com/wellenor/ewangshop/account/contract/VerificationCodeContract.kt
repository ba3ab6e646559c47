package com.wellenor.ewangshop.account.contract

import com.wellenor.ewangshop.account.presenter.MobileCodePresenter

/** An SMS code sent to a registered phone. */
interface VerificationCodeContract {
    interface Presenter {
        fun sendMobileCode(mobile: String)
    }

    interface VerificationCodeView : CodeSentView {
        fun setPresenter(presenter: MobileCodePresenter)
    }

    interface View : VerificationCodeView
}
