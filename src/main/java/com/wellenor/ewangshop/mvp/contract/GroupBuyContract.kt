package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.OpenGroupBuyBean
import com.wellenor.ewangshop.model.TodayGroupBuyBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.mvp.presenter.GroupBuyPresenter

/** Today's group buys: the goods that can be bought in a group, a page at a time. */
interface GroupBuyContract {
    interface GroupBuyPresenterContract {
        fun loadGoods(bean: ApiGoodsListBean)
    }

    interface GroupBuyView : BaseView {
        fun setPresenter(presenter: GroupBuyPresenter)
        fun onGoodsListLoaded(data: GoodsListBean?)
        fun onTodayGroupBuyLoaded(data: TodayGroupBuyBean?)
        fun onOpenGroupBuyLoaded(data: OpenGroupBuyBean?)
        fun showError(msg: String?)
    }
}
