/*
 * Three requests through CreditService share one observer factory. Each passes the envelope's data
 * to its view callback, and every failure goes to showError with the throwable's message. By
 * default, CreditShopView's showShopData, onCouponDetail and showError hand on to the
 * screen-specific callbacks, while onExchangeSuccess is called directly.
 */
package com.wellenor.ewangshop.mvp.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.model.api.ApiCreditShopListBean
import com.wellenor.ewangshop.model.api.ApiExchangeCouponBean
import com.wellenor.ewangshop.mvp.contract.CouponExchangeContract
import com.wellenor.ewangshop.network.CreditService

/** The points shop, a coupon of it, and exchanging points for that coupon. */
class CouponExchangePresenter(private val view: CouponExchangeContract.CreditShopView) {
    init {
        view.attachPresenter(this)
    }

    fun getCreditShopList(bean: ApiCreditShopListBean) {
        CreditService.getInstance().getShopList(bean).subscribe(observer<CreditShopListBean> { view.showShopData(it) })
    }

    fun getCouponDetail(couponId: String) {
        CreditService.getInstance().getCouponDetail(couponId).subscribe(observer<CreditCouponDetailBean> { view.onCouponDetail(it) })
    }

    fun exchangeCoupon(bean: ApiExchangeCouponBean) {
        CreditService.getInstance().exchangeCoupon(bean).subscribe(observer<Any> { view.onExchangeSuccess() })
    }

    /**
     * Generic in the data type, so one error path serves all three calls. The data may be null,
     * and each callback accepts null.
     */
    private fun <T> observer(onData: (T?) -> Unit) = object : ErrorHandlingObserver<BaseBean<T>>() {
        override fun onNext(t: BaseBean<T>) = onData(t.data)

        override fun onError(e: Throwable) {
            super.onError(e)
            view.showError(e.message)
        }
    }
}
