/*
 * Pairs a loader of one goods item's properties, keyed by goods id, with a BaseView that receives
 * a nullable GoodsPropertyBean or an error message.
 */
package com.wellenor.ewangshop.product.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.product.presenter.GoodsPropertyPresenter

/** The specifications, prices and stock of one goods item. */
interface GoodsPropertyContract {
    interface GoodsPropertyContractPresenter {
        fun loadGoodsProperty(goodsId: String)
    }

    interface GoodsPropertyContractView : BaseView {
        fun setPresenter(presenter: GoodsPropertyPresenter)
        /**
         * A success call may still carry null data.
         */
        fun onGoodsPropertySuccess(data: GoodsPropertyBean?)
        fun onGoodsPropertyError(msg: String)
    }
}
