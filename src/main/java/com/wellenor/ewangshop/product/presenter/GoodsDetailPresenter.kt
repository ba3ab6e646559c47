/*
 * Drives the goods detail page: each method builds a request, subscribes to a singleton
 * (ShopRepository, OrderRepositoryImpl or CreditService) and routes the outcome to the
 * GoodsDetailContractView, which receives this presenter in init. The calls are independent, and
 * the only state kept is the view reference. Failures first run ErrorHandlingObserver's own
 * onError, and most paths then toast an ApiException message through toastApiError. Only addToCart
 * and preOrder drive the loading indicator.
 */
package com.wellenor.ewangshop.product.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.api.ApiAddCartBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.model.CreditDetailBean
import com.wellenor.ewangshop.network.CreditService
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.product.contract.GoodsDetailContract

/**
 * Loads a goods item and its evaluations, adds it to the cart and asks for the pre-order of buying
 * it now.
 */
class GoodsDetailPresenter(cView: GoodsDetailContract.GoodsDetailContractView) :
    GoodsDetailContract.GoodsDetailContractPresenter {

    private var view: GoodsDetailContract.GoodsDetailContractView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadGoodsDetail(goodsId: String) {
        ShopRepository.getInstance().getGoodsDetail(goodsId)
            .subscribe(object : ErrorHandlingObserver<BaseBean<GoodsDetailBean>>() {
                override fun onNext(resp: BaseBean<GoodsDetailBean>) {
                    val data = resp.data
                    // A response without data is treated like a missing goods item, not as an
                    // error.
                    if (data == null) view?.onGoodsNotExist() else view?.onGoodsDetailSuccess(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The backend refuses a goods item it no longer has with 404.
                    if (e is ApiException && e.errorCode == 404) {
                        view?.onGoodsNotExist()
                        // Returning here keeps a 404 from also being toasted or reaching
                        // onGoodsDetailError.
                        return
                    }
                    toastApiError(e)
                    // The view gets the exception's toString, which holds its class name as well
                    // as its message.
                    view?.onGoodsDetailError(e.toString())
                }
            })
    }

    override fun loadEvaluates(goodsId: String, page: Int) {
        val bean = ApiEvaluateListBean()
        bean.goodsId = goodsId
        // The request carries the page as a string; page 2, for example, is sent as "2".
        bean.page = page.toString()
        ShopRepository.getInstance().getEvaluateList(bean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<EvaluateBean>>() {
                override fun onNext(resp: BaseBean<EvaluateBean>) {
                    view?.onEvaluatesSuccess(resp.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Evaluation failures only toast; the view is given no callback.
                    toastApiError(e)
                }
            })
    }

    override fun addToCart(goodsId: String, propertyId: String?, buyNum: String?) {
        val bean = ApiAddCartBean()
        bean.goodsId = goodsId
        bean.propertyId = propertyId
        // propertyId and buyNum are nullable and are set as given, null included.
        bean.buyNum = buyNum
        view?.showLoading()
        ShopRepository.getInstance().addToCart(bean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(resp: BaseBean<Any>) {
                    // Loading is hidden on both outcomes: before the success callback here, and
                    // after the toast on failure.
                    view?.hideLoading()
                    view?.onAddToCartSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    toastApiError(e)
                    view?.hideLoading()
                }
            })
    }

    override fun preOrder(apiBasebean: ApiAddOrderBean) {
        view?.showLoading()
        OrderRepositoryImpl.getInstance().createPreOrder(apiBasebean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<PreOrderBean>>() {
                override fun onNext(resp: BaseBean<PreOrderBean>) {
                    view?.hideLoading()
                    val data = resp.data
                    // Missing pre-order data only shows a fixed toast, so onPreOrderSuccess is
                    // reached only with non-null data.
                    if (data == null) ToastUtils.showToast("数据为空") else view?.onPreOrderSuccess(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    toastApiError(e)
                    view?.hideLoading()
                }
            })
    }

    /**
     * Fire-and-forget: the response is ignored and a failure gets only the base observer's
     * handling, so the share flow neither waits on nor reports this call.
     */
    override fun recordShare() {
        val bean = CreditDetailBean()
        bean.integralRemarks = "分享商品"
        bean.integralType = "0"
        CreditService.getInstance().submitCreditDetail(bean)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(resp: BaseBean<Any>) {}
            })
    }

    /**
     * Only an ApiException with a non-empty errorMsg is shown; other failures rely on the base
     * onError.
     */
    private fun toastApiError(e: Throwable) {
        if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
            ToastUtils.showToast(e.errorMsg)
        }
    }
}
