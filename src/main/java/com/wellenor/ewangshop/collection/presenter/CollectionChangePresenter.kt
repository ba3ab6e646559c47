/*
 * Sends a removal request through ApiClient with a new bean that carries the shop or goods id and
 * its type. Success is then reported to the view registered in init.
 */
package com.wellenor.ewangshop.collection.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.collection.contract.CollectionChangeContract
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.network.ApiClient

/** Un-collects a shop (type "2") or goods item (type "1"); a refusal is toasted by the app. */
class CollectionChangePresenter(cView: CollectionChangeContract.CollectionChangeView) : CollectionChangeContract.Presenter {
    private var view: CollectionChangeContract.CollectionChangeView? = cView

    init {
        cView.setChangePresenter(this)
    }

    override fun cancelCollectShop(shopId: String) = cancel(ApiCollectionBean().apply { this.shopId = shopId; type = "2" })

    override fun cancelCollectGoods(goodsId: String) = cancel(ApiCollectionBean().apply { this.goodsId = goodsId; type = "1" })

    private fun cancel(bean: ApiCollectionBean) {
        ApiClient.getInstance().removeCollection(bean).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) {
                // The response body is not read; any next value counts as success.
                view?.onCancelCollectSuccess()
            }

            override fun onError(e: Throwable) {
                // After the observer's own error handling, the loading dialog that the screen
                // opened before the request is closed. On success, hiding it is left to the view.
                super.onError(e)
                view?.hideLoading()
            }
        })
    }
}
