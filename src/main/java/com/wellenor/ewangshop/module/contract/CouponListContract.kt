/*
 * The presenter takes the order total as a string, as ApiClient.getCoupons does. The view receives
 * either the list, possibly null, or an error message, also possibly null.
 */
package com.wellenor.ewangshop.module.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.coupon.CouponListPresenter
import com.wellenor.ewangshop.model.Coupon

/** The platform coupons an order may use. */
interface CouponListContract {
    interface View : BaseView {
        fun setPresenter(presenter: CouponListPresenter)

        fun showCoupons(list: List<Coupon>?)

        fun showError(msg: String?)
    }

    interface Presenter {
        fun loadCoupons(totalMoney: String)
    }
}
