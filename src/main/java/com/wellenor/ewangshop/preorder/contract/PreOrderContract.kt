/*
 * Lets a view implement the order PreOrderView under other callback names. The three base methods
 * get bodies that forward to attachPreOrderPresenter, onPreOrderLoaded and onAddressesLoaded, so
 * an implementer writes only the new names.
 */
package com.wellenor.ewangshop.preorder.contract

import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter
import com.wellenor.ewangshop.presenter.contract.PreOrderContract as OrderPreOrderContract

/** The order preview under the names the group-buy detail implements. */
interface PreOrderContract {
    interface PreOrderView : OrderPreOrderContract.PreOrderView {
        fun attachPreOrderPresenter(presenter: PreOrderPresenter)
        fun onPreOrderLoaded(detail: PreOrderBean?)
        fun onAddressesLoaded(addresses: MutableList<AddressBean>?)
        fun onNoticeShown(notice: String?)
        fun onWarning(warning: String?)

        override fun setPresenter(presenter: PreOrderPresenter) = attachPreOrderPresenter(presenter)
        override fun showPreOrder(preOrder: PreOrderBean?) = onPreOrderLoaded(preOrder)
        /**
         * The list is copied into a MutableList; a null list stays null.
         */
        override fun showAddresses(addresses: List<AddressBean>?) = onAddressesLoaded(addresses?.toMutableList())
    }
}
