package com.wellenor.ewangshop.module.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.api.ApiCouponBean
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.network.ApiClient

/** The user's coupons of one status ("2" unused, "3" used, "4" expired), and claiming coupons. */
class CouponPresenter(private val view: CouponContract.View, private val status: String) : CouponContract.Presenter {
    init {
        view.setPresenter(this)
    }

    override fun loadCouponList() {
        ApiClient.getService().getCouponList(ApiCouponBean().also { it.status = status })
            .subscribe(object : ErrorHandlingObserver<BaseListBean<Coupon>>() {
                override fun onNext(t: BaseListBean<Coupon>) {
                    view.hideLoading()
                    view.showCouponList(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.hideLoading()
                    view.showLoadError(e.message)
                }
            })
    }

    override fun receiveCoupons(couponIds: String) {
        ApiClient.AddressApiClient.getInstance().exchangeCoupon(couponIds)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(t: BaseBean<Any>) = view.onReceiveSuccess()

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showReceiveError(e.message)
                }
            })
    }
}
