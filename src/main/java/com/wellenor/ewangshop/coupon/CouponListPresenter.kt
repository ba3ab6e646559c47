/*
 * Requests coupons for an order total and hands the returned list to a contract view. The
 * presenter attaches itself to the view in init. loadCoupons then subscribes to the request,
 * passing response.data to showCoupons on success; on failure it toasts any non-empty server
 * message, hides loading and shows the error text.
 */
package com.wellenor.ewangshop.coupon

import android.text.TextUtils

import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.module.contract.CouponListContract
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.network.ApiClient

//执行列表加载
class CouponListPresenter(cView: CouponListContract.View) : CouponListContract.Presenter{
    private var view: CouponListContract.View? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadCoupons(totalMoney: String) {
        ApiClient.getService().getCoupons(totalMoney)
                .subscribe(object : ErrorHandlingObserver<BaseListBean<Coupon>>() {
                    override fun onNext(response: BaseListBean<Coupon>) {
                        view?.showCoupons(response.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                        // hideLoading and showError run for every error, including non-API errors
                        // that produced no toast. showError receives the Throwable's message,
                        // which may be null.
                        view?.hideLoading()
                        view?.showError(e.message)
                    }
                })
    }
}
