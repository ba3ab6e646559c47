/*
 * The presenter takes the raw exchange code. The view binds the concrete CouponExchangePresenter
 * from the coupon package and hears of success through onReceiveSuccess.
 */
package com.wellenor.ewangshop.module.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.coupon.CouponExchangePresenter

/** Redeeming a coupon exchange code. */
interface CouponExchangeContract {
    interface Presenter {
        fun receiveCoupon(couponCode: String)
    }

    interface View : BaseView {
        fun setPresenter(presenter: CouponExchangePresenter)
        fun onReceiveSuccess()
    }
}
