/*
 * Declares only the screen side of a password change. The view receives its presenter and separate
 * callbacks for success, a second success carrying a ChangePasswordBean, errors, messages and
 * loading.
 */
package com.wellenor.ewangshop.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.presenter.profile.ChangePwdPresenter

/** Changing the login password with an SMS code. */
interface ChangePwdContract {
    interface View : BaseView {
        fun setChangePwdPresenter(changePwdPresenter: ChangePwdPresenter)
        fun onPwdChanged()
        fun onPwdChangedLogout(bean: ChangePasswordBean?)
        fun onErrorMessage(message: String?)
        fun onShowMessage(message: String?)
        fun onLoadingHidden()
        fun onLoadingShown()
    }
}
