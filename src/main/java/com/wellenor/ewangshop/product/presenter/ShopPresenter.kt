/*
 * Loads shop details from ShopRepository for the request in an ApiShopBean and hands the data or
 * an error string to the view set in init. That view also receives this presenter through
 * setPresenter.
 */
package com.wellenor.ewangshop.product.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.model.ShopBean
import com.wellenor.ewangshop.model.api.ApiShopBean
import com.wellenor.ewangshop.product.contract.ShopContract

class ShopPresenter(cView: ShopContract.ShopContractView) : ShopContract.ShopContractPresenter {

    private var view: ShopContract.ShopContractView? = null

    init {
        this.view = cView

        cView?.let {
            it.setPresenter(this)
        }
    }

    override fun loadShop(apiBasebean: ApiShopBean) {
        ShopRepository.getInstance().getShop(apiBasebean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<ShopBean>>() {

                // Success forwards resp.data without inspecting it.
                override fun onNext(resp: BaseBean<ShopBean>) {
                    view?.onShopSuccess(resp.data)
                }

                // super.onError runs first. A toast then shows only for an ApiException whose
                // errorMsg is non-empty, and the view then gets onShopError with no hideLoading
                // call.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    view?.onShopError(e.toString())
                }
            })
    }
}
