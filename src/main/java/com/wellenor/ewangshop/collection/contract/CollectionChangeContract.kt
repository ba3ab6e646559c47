package com.wellenor.ewangshop.collection.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.collection.presenter.CollectionChangePresenter

/** Taking a shop or goods item out of the user's collection. */
interface CollectionChangeContract {
    interface CollectionChangeView : BaseView {
        fun setChangePresenter(presenter: CollectionChangePresenter)
        fun onCancelCollectSuccess()
    }

    interface Presenter {
        fun cancelCollectShop(shopId: String)
        fun cancelCollectGoods(goodsId: String)
    }
}
