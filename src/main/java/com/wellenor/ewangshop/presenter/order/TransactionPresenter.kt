/*
 * Sends the given transaction number to the order repository's updateTransNo call, with an empty
 * second argument, and reports the outcome to the bound PayContract view. The view is stored and
 * given this presenter during construction, so it is set before any query runs.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.presenter.contract.PayContract

/**
 * 根据交易号查询交易结果，并通知视图
 */
class TransactionPresenter(cView: PayContract.View) : PayContract.Presenter{
    private var view: PayContract.View? = null

    override fun queryTransaction(transNo: String) {
        OrderRepositoryImpl.getInstance()
            .updateTransNo(transNo,"")
            .subscribe(object: ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an ApiException with a non-empty errorMsg shows a toast. Every error,
                    // of any type, still hides loading and passes e.message, which may be null, to
                    // onQueryFailed.
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.show(e.errorMsg)
                    }
                    view?.hideLoading()
                    view?.onQueryFailed(e.message)
                }

                // Any emitted value counts as success, and its contents are not inspected.
                override fun onNext(value: BaseBean<Any>) {
                    view?.onQuerySuccess()
                }

            })
    }

    /**
     * The constructor parameter is non-null, so the !! below cannot fail here.
     */
    init {
        this.view = cView
        view!!.setPresenter(this)
    }

}
