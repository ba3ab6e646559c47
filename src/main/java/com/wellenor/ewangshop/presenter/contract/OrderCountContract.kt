/*
 * The view holds a settable OrderCountPresenter property and receives the counts as a bean that
 * may be null, or a non-null error message. The presenter loads the counts for a user id.
 */
package com.wellenor.ewangshop.presenter.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.OrderCountBean
import com.wellenor.ewangshop.presenter.order.OrderCountPresenter

/** The number of the user's orders in each state. */
interface OrderCountContract {
    interface OrderCountView : BaseView {
        var presenter: OrderCountPresenter?

        fun showOrderCount(bean: OrderCountBean?)

        fun onError(msg: String)
    }

    interface OrderCountPresenterContract {
        fun loadOrderCount(userId: String)
    }
}
