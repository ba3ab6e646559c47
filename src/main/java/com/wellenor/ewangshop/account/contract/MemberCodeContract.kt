package com.wellenor.ewangshop.account.contract

import com.wellenor.ewangshop.account.presenter.MemberCodePresenter

/** An SMS code for the phone that a WeChat login binds. */
interface MemberCodeContract {
    interface Presenter {
        fun sendMemberCode(memberPhone: String)
    }

    interface MemberCodeView : CodeSentView {
        fun setPresenter(presenter: MemberCodePresenter)
    }
}
