/*
 * Pairs a profile-loading presenter with a view that shows the profile or an error code and
 * message.
 */
package com.wellenor.ewangshop.account.contract

import com.wellenor.ewangshop.account.presenter.UserInfoPresenter
import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.UserInfoBean

/** The logged-in user's profile. */
interface UserInfoContract {
    interface Presenter {
        fun loadUserInfo()
    }

    interface UserInfoView : BaseView {
        fun setPresenter(presenter: UserInfoPresenter)
        fun showUserInfo(bean: UserInfoBean?)
        fun showErrorMsg(code: Int, errorMsg: String?)
        /**
         * A no-op by default, so a view overrides it only when it can retry.
         */
        fun onNetworkRetry() {}
    }
}
