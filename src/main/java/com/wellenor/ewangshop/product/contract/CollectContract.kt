package com.wellenor.ewangshop.product.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.product.presenter.CollectPresenter

/** Collecting and un-collecting a goods item or a shop from its page. */
interface CollectContract {
    interface Presenter {
        fun collect(bean: ApiCollectionBean)
        fun cancelCollect(bean: ApiCollectionBean)
    }

    interface CollectView : BaseView {
        fun setPresenter(presenter: CollectPresenter)
        fun onCollectChanged(collected: Boolean)
    }
}
