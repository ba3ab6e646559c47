/*
 * Pairs a goods-list loader, driven by an ApiGoodsListBean request, with a view that receives
 * either a nullable GoodsListBean or an error text; this view does not extend BaseView.
 */
package com.wellenor.ewangshop.product.contract

import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.product.presenter.GoodsListPresenter

/** A page of goods for a list request. */
interface GoodsListContract {
    interface GoodsListContractPresenter {
        fun loadGoodsList(apiBasebean: ApiGoodsListBean)
    }

    interface GoodsListContractView {
        fun setPresenter(presenter: GoodsListPresenter)
        fun onGoodsListSuccess(data: GoodsListBean?)
        fun onGoodsListError(msg: String)
    }
}
