/*
 * Sends an address save or delete through ApiClient and reports the outcome to the view. On
 * success it hides loading, then passes the returned list (save only) and the success signal. On
 * failure the base observer's handling runs first, then a toast with the server message, then
 * loading is hidden. The presenter never shows loading itself; it only hides it.
 */
package com.wellenor.ewangshop.address.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.address.contract.AddressContract
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.network.ApiClient

/** Saves (adds or edits) and deletes an address. */
class AddressPresenter(view: AddressContract.AddressView) : AddressContract.Presenter {
    private val view: AddressContract.AddressView? = view

    init {
        // Registers itself with the view as soon as it is built, so the view can call save or
        // delete.
        view.setPresenter(this)
    }

    override fun save(bean: AddressBean) {
        ApiClient.getInstance().saveAddress(bean).subscribe(object : ErrorHandlingObserver<BaseListBean<AddressBean>>() {
            override fun onNext(t: BaseListBean<AddressBean>) {
                view?.hideLoading()
                view?.showAddresses(t.data)
                view?.onSaveSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                toastError(e)
                view?.hideLoading()
            }
        })
    }

    override fun delete(id: String) {
        ApiClient.getInstance().deleteAddress(id).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) {
                view?.hideLoading()
                view?.onDeleteSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                toastError(e)
                view?.hideLoading()
            }
        })
    }

    private fun toastError(e: Throwable) {
        // Only an ApiException with a non-empty errorMsg is toasted; other errors get no toast
        // here.
        if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
            ToastUtils.show(e.errorMsg)
        }
    }
}
