package com.wellenor.ewangshop.search.contract

import com.wellenor.ewangshop.search.presenter.SearchPresenter

/** The search screen's hot keywords; its results come through GoodsListContract. */
interface SearchContract {
    interface Presenter {
        fun loadKeywords()
    }

    interface SearchView {
        fun setPresenter(presenter: SearchPresenter)
        fun onKeywordsLoaded(keywords: List<String>)
    }
}
