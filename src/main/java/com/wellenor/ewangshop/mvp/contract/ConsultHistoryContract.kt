/*
 * The presenter asks for one goods line's history by orderGoodsId, the key that
 * ApiService.getConsultHistory takes. The view gets a mutable list, possibly null, or a failure
 * message, also possibly null.
 */
package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.ConsultHistoryBean
import com.wellenor.ewangshop.presenter.ConsultHistoryPresenter

/** The negotiation history of an order's goods line. */
interface ConsultHistoryContract {
    interface View : BaseView {
        fun setPresenter(presenter: ConsultHistoryPresenter)

        fun onConsultHistoryLoaded(list: MutableList<ConsultHistoryBean>?)

        fun onLoadFailed(msg: String?)
    }

    interface Presenter {
        fun loadConsultHistory(orderGoodsId: String)
    }
}
