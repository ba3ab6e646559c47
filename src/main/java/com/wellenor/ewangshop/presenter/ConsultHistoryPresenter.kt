/*
 * Loads the consult history for one order item through the shared order repository. It forwards
 * the resulting list, or the failure, to the view that was stored and given this presenter in the
 * constructor.
 */
package com.wellenor.ewangshop.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.ConsultHistoryBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.mvp.contract.ConsultHistoryContract

class ConsultHistoryPresenter(cView: ConsultHistoryContract.View) : ConsultHistoryContract.Presenter {

    override fun loadConsultHistory(orderGoodsId: String) {
        OrderRepositoryImpl.getInstance()
                .getConsultHistory(orderGoodsId)
                .subscribe(object : ErrorHandlingObserver<BaseListBean<ConsultHistoryBean>>() {
                    override fun onNext(t: BaseListBean<ConsultHistoryBean>) {
                        mView?.onConsultHistoryLoaded(t.data)
                    }

                    // After the base handling, a non-empty ApiException message goes to
                    // ToastUtils. Every error then hides loading and reports e.message, which may
                    // be null.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg))
                                ToastUtils.showToast(e.errorMsg)
                        }
                        mView?.hideLoading()
                        mView?.onLoadFailed(e.message)
                    }
                })
    }

    private var mView: ConsultHistoryContract.View? = null
    init {
        this.mView = cView
        cView.setPresenter(this)
    }
}
