/*
 * Requests a user's order count from the order repository and passes the returned data to the
 * bound view. Construction links presenter and view both ways, and each loadOrderCount call
 * subscribes a new observer, so repeated calls run as independent requests.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.OrderCountBean
import com.wellenor.ewangshop.presenter.contract.OrderCountContract

class OrderCountPresenter(cView: OrderCountContract.OrderCountView) : OrderCountContract.OrderCountPresenterContract {

    private var mView: OrderCountContract.OrderCountView? = null

    init {
        this.mView = cView
        mView!!.presenter = this
    }

    override fun loadOrderCount(userId: String) {

        OrderRepositoryImpl.getInstance().getOrderCount(userId).subscribe(object : ErrorHandlingObserver<BaseBean<OrderCountBean>>() {

            override fun onNext(t: BaseBean<OrderCountBean>) {
                mView?.showOrderCount(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Only an ApiException with a non-empty errorMsg raises a toast. Other errors, and
                // ones with an empty message, go straight to hiding the loading state and
                // reporting the exception's toString() text.
                if(e is ApiException){
                    if (!TextUtils.isEmpty(e.errorMsg)) {
                        com.raldaro.toolslib.ToastUtils.show(e.errorMsg)
                    }
                }
                mView?.hideLoading()
                mView?.onError(e.toString())
            }

        })
    }
}
