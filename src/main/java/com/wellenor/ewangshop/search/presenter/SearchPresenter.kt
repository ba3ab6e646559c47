/*
 * Fetches the hot keywords from ShopRepository and passes them to the view. Constructing the
 * presenter registers it with the view through setPresenter, so creating it is all the wiring a
 * view needs.
 */
package com.wellenor.ewangshop.search.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.search.contract.SearchContract

/** Loads the hot keywords; without them the screen simply shows none. */
class SearchPresenter(cView: SearchContract.SearchView) : SearchContract.Presenter {
    private var view: SearchContract.SearchView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadKeywords() {
        ShopRepository.getInstance().getKeywords()
            .subscribe(object : ErrorHandlingObserver<BaseListBean<String>>() {
                override fun onNext(t: BaseListBean<String>) {
                    // A null data list becomes an empty one, so the view clears its hot rows
                    // instead of failing.
                    view?.onKeywordsLoaded(t.data ?: ArrayList())
                }
            })
    }
}
