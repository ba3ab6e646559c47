package com.wellenor.ewangshop.contract.update

import com.wellenor.ewangshop.model.AppUpdateBean
import com.wellenor.ewangshop.presenter.update.AppUpdatePresenter

/** Asking the backend for a newer version of the app. */
interface AppUpdateContract {
    interface IAppUpdateView {
        fun setPresenter(presenter: AppUpdatePresenter)

        /** The newer version, or null when this one is the latest. */
        fun showAppUpdate(bean: AppUpdateBean?)
    }

    interface IAppUpdatePresenter {
        fun checkUpdate()
    }
}
