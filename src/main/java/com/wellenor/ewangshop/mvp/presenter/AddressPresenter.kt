/*
 * On each loadAddresses call, fetches the address list through ApiClient.getAddresses and gives
 * the result, possibly null, to the view. On failure it hides the loading state and toasts the
 * server's message when there is one.
 */
package com.wellenor.ewangshop.mvp.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.mvp.contract.AddressContract
import com.wellenor.ewangshop.network.ApiClient

/** Loads the user's addresses. */
class AddressPresenter(view: AddressContract.AddressView) : AddressContract.Presenter {
    private val view: AddressContract.AddressView? = view

    init {
        // Binds to the view before any load is possible.
        view.attachPresenter(this)
    }

    override fun loadAddresses() {
        ApiClient.getInstance().getAddresses().subscribe(object : ErrorHandlingObserver<BaseListBean<AddressBean>>() {
            override fun onNext(t: BaseListBean<AddressBean>) {
                view?.showAddresses(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Only an ApiException with a non-empty errorMsg is toasted; other errors get no
                // toast here.
                if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                    ToastUtils.show(e.errorMsg)
                }
                view?.hideLoading()
            }
        })
    }
}
