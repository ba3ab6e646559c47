/*
 * Loads the cart and deletes cart lines through ShopRepository, forwarding each outcome to the
 * view; constructing it registers it with the view. loadShoppingCart does not show the loading
 * state itself but hides it on both answer and error, while deleteCartItems shows it before the
 * request and hides it on either outcome.
 */
package com.wellenor.ewangshop.shoppingcart.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.shoppingcart.contract.ShoppingCartContract

/** Loads the user's cart and deletes lines from it. */
class ShoppingCartPresenter(cView: ShoppingCartContract.ShoppingCartView) : ShoppingCartContract.ShoppingCartPresenterContract {

    private var view: ShoppingCartContract.ShoppingCartView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadShoppingCart() {
        ShopRepository.getInstance().getShoppingCart()
            .subscribe(object : ErrorHandlingObserver<BaseListBean<ShoppingCartGoodsBean>>() {
                override fun onNext(resp: BaseListBean<ShoppingCartGoodsBean>) {
                    view?.hideLoading()
                    view?.showShoppingCart(resp.data)
                }

                override fun onError(e: Throwable) {
                    // super.onError runs first so the base observer's own handling still happens;
                    // the loading state is then cleared so it is not left showing.
                    super.onError(e)
                    view?.hideLoading()
                }
            })
    }

    override fun deleteCartItems(cartIds: String) {
        view?.showLoading()
        ShopRepository.getInstance().deleteCartItems(cartIds)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(resp: BaseBean<Any>) {
                    view?.hideLoading()
                    // The view only learns that the delete succeeded; it has to reload the cart
                    // itself to see the change.
                    view?.onDeleteSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // An ApiException with a message is shown as a toast; other errors get only
                    // what the base observer does.
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
                    view?.hideLoading()
                }
            })
    }
}
