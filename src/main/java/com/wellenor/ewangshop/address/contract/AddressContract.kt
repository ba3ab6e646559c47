/*
 * AddressPresenter drives this view: after a save it passes on the address list and then signals
 * success; after a delete it only signals success.
 */
package com.wellenor.ewangshop.address.contract

import com.wellenor.ewangshop.address.presenter.AddressPresenter
import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.AddressBean

/** Saving and deleting an address (EditAddressActivity). */
interface AddressContract {
    interface AddressView : BaseView {
        fun setPresenter(presenter: AddressPresenter)

        /**
         * Receives the whole list that the save returns, which may be null.
         */
        fun showAddresses(data: List<AddressBean>?)

        fun onSaveSuccess()

        fun onDeleteSuccess()
    }

    interface Presenter {
        fun save(bean: AddressBean)

        fun delete(id: String)
    }
}
