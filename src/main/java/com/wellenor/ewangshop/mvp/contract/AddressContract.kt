/*
 * AddressPresenter attaches itself through attachPresenter when it is constructed, then passes
 * each loaded list, possibly null, to showAddresses.
 */
package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.mvp.presenter.AddressPresenter

/** The list of the user's addresses (AddressActivity). */
interface AddressContract {
    interface AddressView : BaseView {
        fun attachPresenter(presenter: AddressPresenter)

        fun showAddresses(addressBeans: List<AddressBean>?)
    }

    interface Presenter {
        fun loadAddresses()
    }
}
