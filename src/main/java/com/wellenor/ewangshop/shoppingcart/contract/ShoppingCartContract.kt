package com.wellenor.ewangshop.shoppingcart.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.shoppingcart.presenter.ShoppingCartPresenter

/** The cart tab: the user's cart lines by shop, and deleting lines. */
interface ShoppingCartContract {
    interface ShoppingCartPresenterContract {
        fun loadShoppingCart()
        /** cartIds: the ids of the lines, joined with ",". */
        fun deleteCartItems(cartIds: String)
    }

    interface ShoppingCartView : BaseView {
        fun setPresenter(presenter: ShoppingCartPresenter)
        fun showShoppingCart(shops: List<ShoppingCartGoodsBean>?)
        fun onDeleteSuccess()
    }
}
