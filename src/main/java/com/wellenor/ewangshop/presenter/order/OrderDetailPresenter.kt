/*
 * Loads one order by its id through the order repository and shows it on the bound view. Failures
 * take the same path as in the other order presenters: an optional toast, then hidden loading,
 * then the error text.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.presenter.contract.OrderDetailContract

class OrderDetailPresenter(cView: OrderDetailContract.OrderDetailView) : OrderDetailContract.OrderDetailPresenterContract {

    private var mView: OrderDetailContract.OrderDetailView? = null

    init {
        this.mView = cView
        // Registering this presenter on the view here lets the view call loadOrderDetail right
        // after construction. mView was just set from the non-null cView, so the !! cannot fail at
        // this point.
        mView!!.presenter = this
    }

    override fun loadOrderDetail(orderId: String) {

        OrderRepositoryImpl.getInstance().getOrder(orderId).subscribe(object : ErrorHandlingObserver<BaseBean<OrderBean>>() {

            override fun onNext(t: BaseBean<OrderBean>) {
                mView?.showOrderDetail(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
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
