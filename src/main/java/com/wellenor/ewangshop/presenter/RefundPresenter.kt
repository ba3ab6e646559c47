/*
 * Fetches one refund application by its return id and withdraws it through OrderRepositoryImpl,
 * passing the results to the view; the presenter attaches itself to the view when constructed.
 * Each failure runs the base onError first and then tells the view. A failed load goes to
 * onLoadFailed, while a failed withdrawal hides the loading and passes the message, which may be
 * null, to onMessage.
 */
package com.wellenor.ewangshop.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.mvp.contract.RefundContract
import com.wellenor.ewangshop.network.OrderRepositoryImpl

/** Loads a refund application and withdraws it; failures are toasted by the application. */
class RefundPresenter(view: RefundContract.RefundView) : RefundContract.Presenter {
    private val view: RefundContract.RefundView? = view

    init {
        view.attachPresenter(this)
    }

    override fun loadRefundDetail(returnId: String) {
        OrderRepositoryImpl.getInstance().getRefund(returnId).subscribe(object : ErrorHandlingObserver<BaseBean<RefundBean>>() {
            override fun onNext(t: BaseBean<RefundBean>) {
                view?.showRefundDetail(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.onLoadFailed(e.message)
            }
        })
    }

    override fun cancelRefund(returnId: String) {
        OrderRepositoryImpl.getInstance().cancelRefund(returnId).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) {
                view?.onCancelRefundSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.hideLoading()
                view?.onMessage(e.message)
            }
        })
    }
}
