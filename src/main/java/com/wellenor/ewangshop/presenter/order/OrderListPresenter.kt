/*
 * Sends an ApiOrderListBean query to the order repository and hands the returned OrderListBean to
 * the bound view. View and presenter reference each other from construction on. Results and
 * failures reach the view only through mView, and the safe calls do nothing if it is null.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.OrderListBean
import com.wellenor.ewangshop.model.api.ApiOrderListBean
import com.wellenor.ewangshop.presenter.contract.OrderListContract

class OrderListPresenter(cView: OrderListContract.OrderListView) : OrderListContract.OrderListPresenterContract {

    private var mView: OrderListContract.OrderListView? = null

    init {
        this.mView = cView
        mView!!.presenter = this
    }

    override fun loadOrderList(apiBasebean: ApiOrderListBean) {

        OrderRepositoryImpl.getInstance().getOrderList(apiBasebean).subscribe(object : ErrorHandlingObserver<BaseBean<OrderListBean>>() {

            override fun onNext(t: BaseBean<OrderListBean>) {
                mView?.showOrderList(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if(e is ApiException){
                    if (!TextUtils.isEmpty(e.errorMsg)) {
                        com.raldaro.toolslib.ToastUtils.show(e.errorMsg)
                    }
                }
                // Loading is hidden here only on failure, because onNext itself does not call
                // hideLoading.
                mView?.hideLoading()
                mView?.onError(e.toString())
            }

        })
    }
}
