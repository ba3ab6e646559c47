/*
 * Loads how much of an order line can be refunded and submits refund applications through
 * OrderRepositoryImpl, passing each result to the view. With no pictures applyRefund sends at
 * once; otherwise it sends only after the upload succeeds, with the pictures' URLs in returnPic.
 * Every request uses the inner Observer, so a failure at any step hides the view's loading and
 * stops the chain there. The presenter hands itself to the view when constructed.
 */
package com.wellenor.ewangshop.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.RefundMoneyBean
import com.wellenor.ewangshop.model.UploadPicListBean
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.refund.contract.ApplyRefundContract
import java.io.File

/** The most that can be refunded for a line, and the application itself. */
class ApplyRefundPresenter(view: ApplyRefundContract.View) : ApplyRefundContract.Presenter {
    private val view: ApplyRefundContract.View? = view

    init {
        view.setPresenter(this)
    }

    override fun loadRefundMoney(orderGoodsId: String) {
        OrderRepositoryImpl.getInstance().getRefundMoney(orderGoodsId).subscribe(object : Observer<BaseBean<RefundMoneyBean>>() {
            override fun onNext(t: BaseBean<RefundMoneyBean>) {
                view?.showRefundMoney(t.data)
            }
        })
    }

    override fun applyRefund(bean: ApiApplyRefundBean, pics: List<File>) {
        if (pics.isEmpty()) {
            send(bean)
            return
        }
        OrderRepositoryImpl.getInstance().uploadPics(pics).subscribe(object : Observer<BaseBean<UploadPicListBean>>() {
            override fun onNext(t: BaseBean<UploadPicListBean>) {
                // The URLs are joined with commas: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg", and
                // null data gives an empty string.
                bean.returnPic = t.data?.urls.orEmpty().joinToString(",")
                send(bean)
            }
        })
    }

    private fun send(bean: ApiApplyRefundBean) {
        OrderRepositoryImpl.getInstance().applyRefund(bean).subscribe(object : Observer<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) {
                view?.onApplySuccess()
            }
        })
    }

    /** A failure is toasted by the application (its error event); this closes the loading dialog. */
    private abstract inner class Observer<T> : ErrorHandlingObserver<T>() {
        override fun onError(e: Throwable) {
            super.onError(e)
            view?.hideLoading()
        }
    }
}
