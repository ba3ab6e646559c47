/*
 * Submits an order for payment through the order repository's payOrder and reports the outcome
 * through the view's pay-specific callbacks. The view gets onPaySuccess with the returned PayBean,
 * or onPayError with the error text.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.presenter.contract.SubmitOrderContract

class SubmitOrderPresenter(cView: SubmitOrderContract.SubmitOrderView) : SubmitOrderContract.SubmitOrderPresenterContract {

    private var mView: SubmitOrderContract.SubmitOrderView? = null

    init {
        this.mView = cView
        mView!!.presenter = this
    }

    override fun submitOrder(apiBasebean: ApiAddOrderBean) {

        OrderRepositoryImpl.getInstance().payOrder(apiBasebean).subscribe(object : ErrorHandlingObserver<BaseBean<PayBean>>() {
            override fun onNext(t: BaseBean<PayBean>) {
                mView!!.onPaySuccess(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // An ApiException with a non-empty errorMsg is toasted first. After that, every
                // failure, API or not, hides loading and goes to onPayError rather than a generic
                // onError.
                if (e is ApiException) {
                    if (!TextUtils.isEmpty(e.errorMsg)) {
                        com.raldaro.toolslib.ToastUtils.show(e.errorMsg)
                    }
                }
                mView!!.hideLoading()
                mView!!.onPayError(e.toString())
            }

        })
    }

}
