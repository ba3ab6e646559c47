package com.wellenor.ewangshop.product.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.product.presenter.GoodsDetailPresenter

/** The goods detail page: the goods, its evaluations, adding it to the cart and buying it now. */
interface GoodsDetailContract {
    interface GoodsDetailContractPresenter {
        fun loadGoodsDetail(goodsId: String)
        fun loadEvaluates(goodsId: String, page: Int)
        fun addToCart(goodsId: String, propertyId: String?, buyNum: String?)
        fun preOrder(apiBasebean: ApiAddOrderBean)
        /** Tells the backend the user shared a goods (the daily credit task). */
        fun recordShare()
    }

    interface GoodsDetailContractView : BaseView {
        fun setPresenter(presenter: GoodsDetailPresenter)
        fun onGoodsDetailSuccess(data: GoodsDetailBean)
        /** The backend no longer knows the goods item. */
        fun onGoodsNotExist()
        fun onGoodsDetailError(msg: String)
        fun onEvaluatesSuccess(data: EvaluateBean?)
        fun onAddToCartSuccess()
        fun onPreOrderSuccess(data: PreOrderBean)
    }
}
