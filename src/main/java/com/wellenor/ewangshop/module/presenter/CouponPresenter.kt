/*
 * Serves one coupon screen in a mode fixed at construction. Given a request, it lists the coupons
 * a shop or goods item offers; given a status, it lists the user's own coupons of that status.
 * Both modes report to showCouponList or showLoadError. Receiving coupons is separate and reports
 * to onReceiveSuccess or showReceiveError. Each call subscribes afresh and hides the view's
 * loading state on either outcome.
 */
package com.wellenor.ewangshop.module.presenter

import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.api.ApiCouponBean
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.network.ApiClient

/**
 * The coupons that a shop or a goods item ([request]) offers, or the user's own coupons of one
 * [status] ("2" unused, "3" used, "4" expired); and receiving a coupon.
 */
class CouponPresenter private constructor(
    cView: CouponContract.View, private val request: ApiShopCouponBean?, private val status: String?
) : CouponContract.Presenter {
    private var view: CouponContract.View? = cView

    /**
     * After either public constructor, exactly one of request and status is set, so the branch
     * loadCouponList takes follows from which constructor was used.
     */
    constructor(view: CouponContract.View, request: ApiShopCouponBean) : this(view, request, null)

    constructor(view: CouponContract.View, status: String) : this(view, null, status)

    init {
        view?.setPresenter(this)
    }

    override fun loadCouponList() {
        (if (request != null) ApiClient.getInstance().getShopCoupons(request)
        else ApiClient.getService().getCouponList(ApiCouponBean().also { it.status = status }))
            .subscribe(object : ErrorHandlingObserver<BaseListBean<Coupon>>() {
                override fun onNext(t: BaseListBean<Coupon>) {
                    view?.hideLoading()
                    view?.showCouponList(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.hideLoading()
                    // Uses the server's errorMsg when the error is an ApiException that has one.
                    // Otherwise it uses the throwable's message, which may itself be null.
                    view?.showLoadError((e as? ApiException)?.errorMsg ?: e.message)
                }
            })
    }

    override fun receiveCoupons(couponIds: String) {
        view?.showLoading()
        // couponIds is passed whole, as the single couponId query value.
        ApiClient.getInstance().receiveCoupon(couponIds)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(t: BaseBean<Any>) {
                    view?.hideLoading()
                    view?.onReceiveSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.hideLoading()
                    view?.showReceiveError((e as? ApiException)?.errorMsg ?: e.message)
                }
            })
    }
}
