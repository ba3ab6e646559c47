package com.wellenor.ewangshop.collection.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.collection.presenter.CollectionPresenter
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean

/** A page of the user's collected goods or shops (type and page in the request). */
interface CollectionContract {
    interface CollectionView : BaseView {
        fun setPresenter(presenter: CollectionPresenter)
        fun onRequestStart()
        fun onRequestFinish()
        fun onCollectionSuccess(collectionBean: CollectionBean?)
        fun onCollectionError(errorMsg: String?)
    }

    interface Presenter {
        fun loadCollectionList(bean: ApiCollectionBean)
    }
}
