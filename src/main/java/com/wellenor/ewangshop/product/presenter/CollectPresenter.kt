/*
 * Sends collect and un-collect requests through the ApiClient singleton and reports the new state
 * to a CollectView. Both go through change, which shows loading, subscribes once and hides loading
 * whichever way the request ends.
 */
package com.wellenor.ewangshop.product.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.product.contract.CollectContract
import io.reactivex.Observable

/** Collects or un-collects; the page then shows the new state. A refusal is toasted by the app. */
class CollectPresenter(cView: CollectContract.CollectView) : CollectContract.Presenter {
    private var view: CollectContract.CollectView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun collect(bean: ApiCollectionBean) = change(ApiClient.getInstance().addCollection(bean), true)

    override fun cancelCollect(bean: ApiCollectionBean) = change(ApiClient.getInstance().removeCollection(bean), false)

    /**
     * The out-projected type lets both request types share one observer. On success the view gets
     * the state that was requested, not one read from the response; on failure it gets no callback
     * at all.
     */
    private fun change(request: Observable<out BaseBean<*>>, collected: Boolean) {
        view?.showLoading()
        request.subscribe(object : ErrorHandlingObserver<BaseBean<*>>() {
            override fun onNext(t: BaseBean<*>) {
                view?.hideLoading()
                view?.onCollectChanged(collected)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.hideLoading()
            }
        })
    }
}
