/*
 * Passes the caller's request to ShopRepository.getGoodsList and reports either the loaded page or
 * the error message to the view. It keeps no paging state, so the caller must set page in the
 * request each time.
 */
package com.wellenor.ewangshop.mvp.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.mvp.contract.GroupBuyContract
import com.wellenor.ewangshop.network.ShopRepository

/**
 * Loads a page of the group-buy goods (ShopRepository asks for 10 a page) and hands it to the view.
 */
class GroupBuyPresenter(cView: GroupBuyContract.GroupBuyView) : GroupBuyContract.GroupBuyPresenterContract {

    private val view: GroupBuyContract.GroupBuyView = cView

    init {
        // Registers with the view during construction, before loadGoods can be called.
        cView.setPresenter(this)
    }

    override fun loadGoods(bean: ApiGoodsListBean) {
        ShopRepository.getInstance().getGoodsList(bean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<GoodsListBean>>() {
                override fun onNext(resp: BaseBean<GoodsListBean>) {
                    view.onGoodsListLoaded(resp.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Passes only e.message, which may be null.
                    view.showError(e.message)
                }
            })
    }
}
