package com.wellenor.ewangshop.account.contract

import com.wellenor.ewangshop.account.presenter.LoginPresenter
import com.wellenor.ewangshop.model.UserLoginBean

/** Login with the phone and a password or an SMS code. */
interface LoginContract {
    interface Presenter {
        fun sendPhoneCode(memPhone: String)
        fun login(mobile: String, password: String, verificationcode: String)
    }

    interface LoginView : CodeSentView {
        fun setPresenter(presenter: LoginPresenter)
        fun onLoginSuccess(bean: UserLoginBean?)
    }
}
