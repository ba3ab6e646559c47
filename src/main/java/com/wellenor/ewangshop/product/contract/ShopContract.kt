/*
 * Pairs a shop loader that takes an ApiShopBean request with a view that receives a nullable
 * ShopBean or an error message; this view does not extend BaseView.
 */
package com.wellenor.ewangshop.product.contract

import com.wellenor.ewangshop.model.ShopBean
import com.wellenor.ewangshop.model.api.ApiShopBean
import com.wellenor.ewangshop.product.presenter.ShopPresenter

/** A shop page with a page of its goods. */
interface ShopContract {
    interface ShopContractPresenter {
        fun loadShop(apiBasebean: ApiShopBean)
    }

    interface ShopContractView {
        fun setPresenter(presenter: ShopPresenter)
        fun onShopSuccess(data: ShopBean?)
        fun onShopError(msg: String)
    }
}
