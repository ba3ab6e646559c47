package com.wellenor.ewangshop.refund.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.RefundMoneyBean
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean
import com.wellenor.ewangshop.presenter.ApplyRefundPresenter
import java.io.File

/** Applying for a refund or return of an order's goods line (or revising a closed application). */
interface ApplyRefundContract {
    interface View : BaseView {
        fun setPresenter(presenter: ApplyRefundPresenter)

        fun showRefundMoney(bean: RefundMoneyBean?)

        fun onApplySuccess()
    }

    interface Presenter {
        fun loadRefundMoney(orderGoodsId: String)

        /** Uploads the pictures first, when there are any, and sends their addresses with the application. */
        fun applyRefund(bean: ApiApplyRefundBean, pics: List<File>)
    }
}
