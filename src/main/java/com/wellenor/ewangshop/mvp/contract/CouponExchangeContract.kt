package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.mvp.presenter.CouponExchangePresenter

/**
 * The points shop and exchanging points for a coupon. The shop and the coupon screen name their
 * callbacks differently: the presenter calls the first of each pair, which hands on to the second.
 */
interface CouponExchangeContract {
    interface CreditShopView : BaseView {
        fun attachPresenter(presenter: CouponExchangePresenter)
        fun showShopData(bean: CreditShopListBean?) = onShopListLoaded(bean)
        fun onShopListLoaded(bean: CreditShopListBean?) {}
        fun onCouponDetail(bean: CreditCouponDetailBean?) = onCouponDetailLoaded(bean)
        fun onCouponDetailLoaded(data: CreditCouponDetailBean?) {}
        fun showError(msg: String?) = onRequestFailed(msg)
        fun onRequestFailed(msg: String?) {}
        fun onNoData() {}
        fun onExchangeSuccess() {}
    }
}
