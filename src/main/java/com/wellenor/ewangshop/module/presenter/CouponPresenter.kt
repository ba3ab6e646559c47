package com.wellenor.ewangshop.module.presenter

import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.network.ApiClient

/** The coupons that a shop or a goods item ([request]) offers, and receiving one of them. */
class CouponPresenter(cView: CouponContract.View, private val request: ApiShopCouponBean) : CouponContract.Presenter {
    private var view: CouponContract.View? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadCouponList() {
        ApiClient.getInstance().getShopCoupons(request)
            .subscribe(object : ErrorHandlingObserver<BaseListBean<Coupon>>() {
                override fun onNext(t: BaseListBean<Coupon>) {
                    view?.showCouponList(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.showLoadError((e as? ApiException)?.errorMsg)
                }
            })
    }

    override fun receiveCoupons(couponIds: String) {
        view?.showLoading()
        ApiClient.getInstance().receiveCoupon(couponIds)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(t: BaseBean<Any>) {
                    view?.hideLoading()
                    view?.onReceiveSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.hideLoading()
                    view?.showReceiveError((e as? ApiException)?.errorMsg)
                }
            })
    }
}
