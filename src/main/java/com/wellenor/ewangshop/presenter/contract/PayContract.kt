package com.wellenor.ewangshop.presenter.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.presenter.order.TransactionPresenter

/** Asking the backend whether the payment of a transaction has been confirmed. */
interface PayContract {
    interface View : BaseView {
        fun setPresenter(presenter: TransactionPresenter)

        fun onQuerySuccess()

        fun onQueryFailed(msg: String?)
    }

    interface Presenter {
        fun queryTransaction(transNo: String)
    }
}
