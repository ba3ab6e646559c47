/*
 * Fetches the properties of one goods item by its id from ShopRepository and delivers them, or a
 * failure, to the view registered in init. In init the presenter also passes itself to the view
 * via setPresenter.
 */
package com.wellenor.ewangshop.product.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.product.contract.GoodsPropertyContract

class GoodsPropertyPresenter(cView: GoodsPropertyContract.GoodsPropertyContractView) :
    GoodsPropertyContract.GoodsPropertyContractPresenter {

    private var view: GoodsPropertyContract.GoodsPropertyContractView? = null

    init {
        this.view = cView
        cView?.let {
            it.setPresenter(this)
        }
    }

    /**
     * goodsId is passed to the repository unchanged, with no check for an empty id here.
     */
    override fun loadGoodsProperty(goodsId: String) {
        ShopRepository.getInstance().getGoodsProperty(goodsId)
            .subscribe(object : ErrorHandlingObserver<BaseBean<GoodsPropertyBean>>() {

                override fun onNext(resp: BaseBean<GoodsPropertyBean>) {
                    view?.onGoodsPropertySuccess(resp.data)
                }

                // The base observer handles the error first. A toast then appears only for an
                // ApiException that has text, and finally loading is hidden and the view gets
                // e.toString().
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    view?.hideLoading()
                    view?.onGoodsPropertyError(e.toString())
                }
            })
    }
}
