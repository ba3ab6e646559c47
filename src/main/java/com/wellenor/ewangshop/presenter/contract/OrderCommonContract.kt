/*
 * Pairs the view of the actions on one order with its presenter; the view receives an
 * OrderCommonPresenter through setPresenter. The view has a success callback for cancelling,
 * confirming receipt, deleting and changing the address, and onMessage takes a message that may be
 * null.
 */
package com.wellenor.ewangshop.presenter.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.presenter.order.OrderCommonPresenter

/** The actions on an order: cancel, confirm receipt, delete, change its address. */
interface OrderCommonContract {
    interface OrderCommonView : BaseView {
        fun setPresenter(presenter: OrderCommonPresenter)

        fun onCancelOrderSuccess()

        fun onConfirmReceiptSuccess()

        fun onDeleteOrderSuccess()

        fun onAddressChanged()

        fun onMessage(message: String?)
    }

    interface Presenter {
        fun cancelOrder(orderId: String, reason: String)

        fun submitOrder(bean: ApiOrderBean)

        fun deleteOrder(orderId: String)

        fun changeAddress(orderId: String, addressId: String)
    }
}
