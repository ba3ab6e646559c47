/*
 * Adapts the product package's goods-property view to differently named methods: the inherited
 * setPresenter and onGoodsPropertySuccess forward to attachGoodsPropertyPresenter and
 * onGoodsPropertyLoaded, which implementers provide.
 */
package com.wellenor.ewangshop.specification.contract

import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.product.presenter.GoodsPropertyPresenter
import com.wellenor.ewangshop.product.contract.GoodsPropertyContract as ProductGoodsPropertyContract

/** The goods-property view under the names the specification hosts implement. */
interface GoodsPropertyContract {
    interface GoodsPropertyContractView : ProductGoodsPropertyContract.GoodsPropertyContractView {
        fun attachGoodsPropertyPresenter(presenter: GoodsPropertyPresenter)
        fun onGoodsPropertyLoaded(detail: GoodsPropertyBean?)

        override fun setPresenter(presenter: GoodsPropertyPresenter) = attachGoodsPropertyPresenter(presenter)
        override fun onGoodsPropertySuccess(data: GoodsPropertyBean?) = onGoodsPropertyLoaded(data)
        /**
         * Errors are dropped by default; an implementer that needs them has to override this.
         */
        override fun onGoodsPropertyError(msg: String) {}
    }
}
