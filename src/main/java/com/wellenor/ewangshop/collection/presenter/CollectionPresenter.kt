/*
 * Requests one page of the collection through ApiClient's addCollection call, using the caller's
 * bean. The request is bracketed by onRequestStart and onRequestFinish on the view registered in
 * init.
 */
package com.wellenor.ewangshop.collection.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.collection.contract.CollectionContract
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.network.ApiClient

/** Loads a page of the collection: collection/add without a goods or shop only answers the page. */
class CollectionPresenter(cView: CollectionContract.CollectionView) : CollectionContract.Presenter {
    private var view: CollectionContract.CollectionView? = cView

    init {
        cView.setPresenter(this)
    }

    override fun loadCollectionList(bean: ApiCollectionBean) {
        view?.onRequestStart()
        ApiClient.getInstance().addCollection(bean).subscribe(object : ErrorHandlingObserver<BaseBean<CollectionBean>>() {
            override fun onNext(t: BaseBean<CollectionBean>) {
                view?.onRequestFinish()
                // onRequestFinish comes before the result on both paths, so the view can end its
                // progress state before rendering.
                view?.onCollectionSuccess(t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.onRequestFinish()
                // The view gets only the exception's message, which may be null.
                view?.onCollectionError(e.message)
            }
        })
    }
}
