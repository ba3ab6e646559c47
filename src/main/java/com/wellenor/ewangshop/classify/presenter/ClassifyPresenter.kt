/*
 * Fetches category lists from ShopRepository and hands each result to the view registered in init.
 * Both public loads go through the generic load helper, which subscribes and unwraps the list.
 */
package com.wellenor.ewangshop.classify.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.classify.contract.ClassifyContract
import com.wellenor.ewangshop.network.ShopRepository
import io.reactivex.Observable

/** Loads the category levels for the classify tab; a failure reaches the user as the app's toast. */
class ClassifyPresenter(cView: ClassifyContract.ClassifyView) : ClassifyContract.Presenter {
    private var view: ClassifyContract.ClassifyView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadFirstClassify() = load(ShopRepository.getInstance().getFirstClassify()) { view?.onFirstClassifyLoaded(it) }

    override fun loadSubClassify(typeId: String, level: Int) =
        load(ShopRepository.getInstance().getSubClassify(typeId)) { view?.onSubClassifyLoaded(level, it) }

    private fun <T> load(request: Observable<BaseListBean<T>>, show: (List<T>) -> Unit) {
        request.subscribe(object : ErrorHandlingObserver<BaseListBean<T>>() {
            // A response without data is passed on as an empty list, so the view always receives a
            // list and never null.
            override fun onNext(t: BaseListBean<T>) = show(t.data ?: ArrayList())
        })
    }
}
