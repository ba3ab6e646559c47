/*
 * Fetches the refund list described by an ApiRefundListBean from the order repository. It passes
 * the single RefundListBean in the response to the view, or reports the failure.
 */
package com.wellenor.ewangshop.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.RefundListBean
import com.wellenor.ewangshop.model.api.ApiRefundListBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.refund.contract.RefundListContract

class RefundListPresenter(cView: RefundListContract.View) : RefundListContract.Presenter {

    override fun loadRefundList(apiBasebean: ApiRefundListBean) {
        OrderRepositoryImpl.getInstance()
                .getRefundList(apiBasebean)
                .subscribe(object : ErrorHandlingObserver<BaseBean<RefundListBean>>() {
                    override fun onNext(t: BaseBean<RefundListBean>) {
                        mView?.showRefundList(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg))
                                ToastUtils.showToast(e.errorMsg)
                        }
                        mView?.hideLoading()
                        // Unlike e.message, toString() includes the exception class name and is
                        // never null, so showError always gets some text.
                        mView?.showError(e.toString())
                    }
                })
    }

    private var mView: RefundListContract.View? = null
    /**
     * This block comes after the mView declaration, so it runs after the null initializer. If it
     * were placed above the declaration, mView would be reset to null.
     */
    init {
        this.mView = cView
        cView.setPresenter(this)
    }
}
