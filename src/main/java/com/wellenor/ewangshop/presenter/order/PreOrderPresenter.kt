/*
 * Serves two independent requests for the bound view. previewOrder posts an ApiAddOrderBean to the
 * order repository's createPreOrder and shows the resulting PreOrderBean. loadAddresses asks
 * ApiClient for the address list and shows its data. Neither call reads state from the other, so
 * the view may issue them in any order. Both use one error path that toasts a non-empty API
 * message, hides loading and forwards the error.
 */
package com.wellenor.ewangshop.presenter.order

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.presenter.contract.PreOrderContract.PreOrderPresenterContract
import com.wellenor.ewangshop.presenter.contract.PreOrderContract.PreOrderView

class PreOrderPresenter(cView: PreOrderView) : PreOrderPresenterContract {

    private var mView: PreOrderView? = null

    init {
        this.mView = cView
        mView!!.presenter = this
    }

    override fun previewOrder(apiBasebean: ApiAddOrderBean){
        OrderRepositoryImpl.getInstance().createPreOrder(apiBasebean).subscribe(object : ErrorHandlingObserver<BaseBean<PreOrderBean>>() {
            override fun onNext(t: BaseBean<PreOrderBean>) {
                mView?.showPreOrder(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if(e is ApiException){
                    if (!TextUtils.isEmpty(e.errorMsg)) {
                        com.raldaro.toolslib.ToastUtils.show(e.errorMsg)
                    }
                }
                mView?.hideLoading()
                // Unlike the other order presenters, this passes e.message rather than
                // e.toString(). The view therefore receives a nullable String, which is null for
                // an exception built without a message.
                mView?.onError(e.message)
            }

        })
    }

    override fun loadAddresses() {
        // Addresses come from ApiClient directly, not from OrderRepositoryImpl, and arrive wrapped
        // in BaseListBean rather than BaseBean.
        ApiClient.getInstance().getAddresses().subscribe(object : ErrorHandlingObserver<BaseListBean<AddressBean>>() {

            override fun onNext(t: BaseListBean<AddressBean>) {
                mView?.showAddresses(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if(e is ApiException){
                    if (!TextUtils.isEmpty(e.errorMsg)) {
                        com.raldaro.toolslib.ToastUtils.show(e.errorMsg)
                    }
                }
                mView?.hideLoading()
                mView?.onError(e.message)
            }

        })
    }

}
