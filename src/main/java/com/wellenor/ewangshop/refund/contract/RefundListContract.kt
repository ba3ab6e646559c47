/*
 * The view receives its presenter through setPresenter; loadRefundList takes a page's request
 * body, and the outcome reaches the view as showRefundList or showError.
 */
package com.wellenor.ewangshop.refund.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.RefundListBean
import com.wellenor.ewangshop.model.api.ApiRefundListBean
import com.wellenor.ewangshop.presenter.RefundListPresenter

/** The user's refund and return applications, a page at a time. */
interface RefundListContract {
    interface View : BaseView {
        fun setPresenter(presenter: RefundListPresenter)

        /**
         * The bean is nullable, so the view must handle a null page.
         */
        fun showRefundList(bean: RefundListBean?)

        fun showError(msg: String)
    }

    interface Presenter {
        fun loadRefundList(apiBasebean: ApiRefundListBean)
    }
}
