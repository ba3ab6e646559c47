/*
 * Both presenter calls take the application's returnId, as ApiService.getRefund and cancelRefund
 * do. The view shows the detail or a load failure, hears of a successful cancel on its own
 * callback, and has onMessage for any other message.
 */
package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.presenter.RefundPresenter

/** A refund or return application: its detail, and withdrawing it. */
interface RefundContract {
    interface RefundView : BaseView {
        fun attachPresenter(presenter: RefundPresenter)

        fun showRefundDetail(bean: RefundBean?)

        fun onLoadFailed(failed: String?)

        fun onCancelRefundSuccess()

        fun onMessage(msg: String?)
    }

    interface Presenter {
        fun loadRefundDetail(returnId: String)

        fun cancelRefund(returnId: String)
    }
}
