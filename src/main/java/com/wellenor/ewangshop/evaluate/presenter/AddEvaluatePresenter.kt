/*
 * Submits an evaluation through ShopRepository and reports the result to the view given at
 * construction. That view in turn receives this presenter through setPresenter, so it can call
 * addEvaluate.
 */
package com.wellenor.ewangshop.evaluate.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.evaluate.contract.AddEvaluateContract
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean

class AddEvaluatePresenter(cView: AddEvaluateContract.AddEvaluateContractView) :
    AddEvaluateContract.AddEvaluateContractPresenter {

    private var view: AddEvaluateContract.AddEvaluateContractView? = null

    init {
        this.view = cView
        cView?.let {
            it.setPresenter(this)
        }
    }

    override fun addEvaluate(apiBasebean: ApiAddEvaluateBean) {
        ShopRepository.getInstance().addEvaluate(apiBasebean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {

                // The response body is not read, so any emitted value counts as success.
                override fun onNext(resp: BaseBean<Any>) {
                    view?.onAddEvaluateSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A toast appears only for an ApiException whose errorMsg is neither null nor
                    // empty; other failures go straight to the view.
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    // Loading is hidden before the error callback. The callback gets the
                    // exception's string form, not the toast text.
                    view?.hideLoading()
                    view?.onAddEvaluateError(e.toString())
                }
            })
    }
}
