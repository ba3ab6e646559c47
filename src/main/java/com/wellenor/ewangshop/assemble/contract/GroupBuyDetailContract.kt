package com.wellenor.ewangshop.assemble.contract

import com.wellenor.ewangshop.assemble.presenter.GroupBuyDetailPresenter
import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.GroupBuyDetailBean
import com.wellenor.ewangshop.model.GroupBuyShareBean
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean

/** A group buy: its state and members, and the share code that invites friends to it. */
interface GroupBuyDetailContract {
    interface GroupBuyDetailPresenterContract {
        fun loadGroupBuyDetail(assembleId: String)
        fun shareGroupBuy(bean: ApiGroupBuyShareBean)
    }

    interface GroupBuyDetailView : BaseView {
        fun attachGroupBuyDetailPresenter(presenter: GroupBuyDetailPresenter)
        fun onDetailLoaded(detail: GroupBuyDetailBean?)
        fun onShareCodeLoaded(share: GroupBuyShareBean?)
        /** A request of this screen failed (the detail or the share code). */
        fun onRequestFailed(message: String?)
        fun refreshDetail(s: String?)
    }
}
