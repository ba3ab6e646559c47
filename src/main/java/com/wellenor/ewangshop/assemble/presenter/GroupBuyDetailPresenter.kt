package com.wellenor.ewangshop.assemble.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.assemble.contract.GroupBuyDetailContract
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean
import com.wellenor.ewangshop.network.GroupBuyService
import io.reactivex.Observable

/**
 * Loads a group buy's detail and asks for its share code; a failure of either shows the screen's
 * error page (the message itself is toasted by the application).
 */
class GroupBuyDetailPresenter(cView: GroupBuyDetailContract.GroupBuyDetailView) :
    GroupBuyDetailContract.GroupBuyDetailPresenterContract {

    private val view: GroupBuyDetailContract.GroupBuyDetailView = cView

    init {
        cView.attachGroupBuyDetailPresenter(this)
    }

    override fun loadGroupBuyDetail(assembleId: String) =
        send(GroupBuyService.getInstance().getGroupBuyDetail(assembleId)) { view.onDetailLoaded(it) }

    override fun shareGroupBuy(bean: ApiGroupBuyShareBean) =
        send(GroupBuyService.getInstance().shareGroupBuy(bean)) { view.onShareCodeLoaded(it) }

    private fun <T> send(request: Observable<BaseBean<T>>, onData: (T?) -> Unit) {
        request.subscribe(object : ErrorHandlingObserver<BaseBean<T>>() {
            override fun onNext(resp: BaseBean<T>) = onData(resp.data)

            override fun onError(e: Throwable) {
                super.onError(e)
                view.onRequestFailed(e.message)
            }
        })
    }
}
