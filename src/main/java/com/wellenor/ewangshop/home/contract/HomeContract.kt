/*
 * Declares how the home tab and HomePresenter talk: the presenter loads home data, and the view
 * receives it, an error page or an error message.
 */
package com.wellenor.ewangshop.home.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.home.presenter.HomePresenter
import com.wellenor.ewangshop.model.HomeBean

/** The home tab: its banner and floors. */
interface HomeContract {
    interface Presenter {
        fun loadHomeData()
    }

    interface HomeView : BaseView {
        fun setPresenter(presenter: HomePresenter)
        fun setHomeData(data: HomeBean?)
        fun showErrorPage()
        fun showError(msg: String)
    }
}
