/*
 * The view holds a settable OrderListPresenter property and receives a page as an OrderListBean
 * that may be null, or a non-null error message. The presenter loads a page for the query
 * described by an ApiOrderListBean.
 */
package com.wellenor.ewangshop.presenter.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.OrderListBean
import com.wellenor.ewangshop.model.api.ApiOrderListBean
import com.wellenor.ewangshop.presenter.order.OrderListPresenter

/** A page of the user's orders of one status tab. */
interface OrderListContract {
    interface OrderListView : BaseView {
        var presenter: OrderListPresenter?

        fun showOrderList(bean: OrderListBean?)

        fun onError(msg: String)
    }

    interface OrderListPresenterContract {
        fun loadOrderList(apiBasebean: ApiOrderListBean)
    }
}
