/*
 * Loads a goods list from ShopRepository for the query in an ApiGoodsListBean and passes the
 * resulting data, or an error string, to the view bound at construction. The init block links both
 * directions by registering this presenter with the view.
 */
package com.wellenor.ewangshop.product.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.product.contract.GoodsListContract

class GoodsListPresenter(cView: GoodsListContract.GoodsListContractView) :
    GoodsListContract.GoodsListContractPresenter {

    private var view: GoodsListContract.GoodsListContractView? = null

    init {
        this.view = cView

        cView?.let {
            it.setPresenter(this)
        }
    }

    override fun loadGoodsList(apiBasebean: ApiGoodsListBean) {
        ShopRepository.getInstance().getGoodsList(apiBasebean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<GoodsListBean>>() {

                override fun onNext(resp: BaseBean<GoodsListBean>) {
                    // resp.data is forwarded as it is, so the view must cope with whatever the
                    // response holds.
                    view?.onGoodsListSuccess(resp.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    // No hideLoading call comes before this, so onGoodsListError is the only thing
                    // this presenter sends the view on failure, and it must clear any loading
                    // state itself.
                    view?.onGoodsListError(e.toString())
                }
            })
    }
}
