/*
 * Sends a coupon code to the exchange endpoint and reports the outcome to a contract view. The
 * view is stored as nullable and handed this presenter in init, so it holds the presenter before
 * receiveCoupon is called. Success calls onReceiveSuccess, while failure hides loading and toasts
 * the server message.
 */
package com.wellenor.ewangshop.coupon

import android.text.TextUtils

import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.module.contract.CouponExchangeContract
import com.wellenor.ewangshop.network.ApiClient

//执行兑换
class CouponExchangePresenter(cView: CouponExchangeContract.View) : CouponExchangeContract.Presenter{
    private var view: CouponExchangeContract.View? = cView

    init {
        view?.setPresenter(this)
    }


    override fun receiveCoupon(couponCode: String) {
        ApiClient.getService().exchangeCoupon(couponCode)
                .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                    // Any response that reaches onNext counts as success, and its payload is not
                    // read.
                    override fun onNext(response: BaseBean<Any>) {
                        view?.onReceiveSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.hideLoading()
                        if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                            // An error message containing this phrase is shortened to the phrase
                            // alone, while any other non-empty API message is shown in full.
                            if (e.errorMsg.contains("超过领取次数")){
                                ToastUtils.showToast("超过领取次数")
                            }else{
                                ToastUtils.showToast(e.errorMsg)
                            }
                        }
                    }
                })
    }
}
