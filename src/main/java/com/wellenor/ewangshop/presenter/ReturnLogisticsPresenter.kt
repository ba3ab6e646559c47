/*
 * Handles the return-shipment screen with two independent requests: one loads the logistics
 * companies to choose from, the other submits the return details held in an
 * ApiReturnGoodsLogisticsBean. Each request subscribes its own observer to the shared
 * OrderRepositoryImpl instance and reports through separate view callbacks. Both failure paths
 * follow the same order: base handling, a toast for a non-empty ApiException message, hiding
 * loading, then their own error callback.
 */
package com.wellenor.ewangshop.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.LogisticsCompanyBean
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.refund.contract.ReturnLogisticsContract

class ReturnLogisticsPresenter(cView: ReturnLogisticsContract.View) : ReturnLogisticsContract.Presenter {

    override fun loadLogisticsCompanies() {
        OrderRepositoryImpl.getInstance()
                .getLogisticsCompanies()
                .subscribe(object : ErrorHandlingObserver<BaseBean<LogisticsCompanyBean>>() {
                    override fun onNext(t: BaseBean<LogisticsCompanyBean>) {
                        mView?.showLogisticsCompanies(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg))
                                ToastUtils.showToast(e.errorMsg)
                        }
                        mView?.hideLoading()
                        mView?.showLogisticsError(e.message)
                    }
                })
    }

    override fun submitReturnLogistics(apiBasebean: ApiReturnGoodsLogisticsBean) {
        OrderRepositoryImpl.getInstance()
                .submitReturnLogistics(apiBasebean)
                .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                    // The response body is typed as Any and is not read. Any onNext counts as a
                    // successful submission.
                    override fun onNext(t: BaseBean<Any>) {
                        mView?.showSubmitSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg))
                                ToastUtils.showToast(e.errorMsg)
                        }
                        mView?.hideLoading()
                        // e.message may be null, for example when the exception was created
                        // without a message.
                        mView?.showSubmitError(e.message)
                    }
                })
    }

    private var mView: ReturnLogisticsContract.View? = null
    init {
        this.mView = cView
        cView.setPresenter(this)
    }
}
