package com.wellenor.ewangshop.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.presenter.profile.TradePwdPresenter

/** Setting or resetting the trade (payment) password with an SMS code. */
interface TradePwdContract {
    interface View : BaseView {
        fun setTradePwdPresenter(tradePwdPresenter: TradePwdPresenter)
        fun onTradePwdSet()
    }
}
