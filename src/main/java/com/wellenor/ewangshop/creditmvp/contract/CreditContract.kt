/*
 * Declares the callbacks a points screen gives CreditPresenter: it receives the presenter, then
 * sign-in info, daily tasks, the sign-in result, history pages or an error message.
 */
package com.wellenor.ewangshop.creditmvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.creditmvp.presenter.CreditPresenter
import com.wellenor.ewangshop.model.CreditDetailListBean
import com.wellenor.ewangshop.model.DailyTasksBean
import com.wellenor.ewangshop.model.SignInBean

/** My points: sign-in, daily tasks and the points history. */
interface CreditContract {
    interface CreditView : BaseView {
        fun attachPresenter(presenter: CreditPresenter)
        /**
         * Empty default bodies let a screen implement only the results it asks for.
         */
        fun onSignInSuccess() {}
        fun bindDailyTasks(bean: DailyTasksBean?) {}
        fun onSignInLoaded(bean: SignInBean?) {}
        fun onCreditDetailLoaded(bean: CreditDetailListBean?) {}
        fun showMessage(msg: String?)
    }
}
