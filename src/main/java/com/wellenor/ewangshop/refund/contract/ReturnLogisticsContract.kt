/*
 * The view receives its presenter through setPresenter, then the list of companies through
 * showLogisticsCompanies or showLogisticsError. The outcome of the submit arrives through
 * showSubmitSuccess or showSubmitError, and both error messages may be null.
 */
package com.wellenor.ewangshop.refund.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.model.LogisticsCompanyBean
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean
import com.wellenor.ewangshop.presenter.ReturnLogisticsPresenter

/** The shipment of returned goods: the companies to pick from, then company and tracking number. */
interface ReturnLogisticsContract {
    interface View : BaseView {
        fun setPresenter(presenter: ReturnLogisticsPresenter)

        fun showLogisticsCompanies(bean: LogisticsCompanyBean?)

        fun showLogisticsError(msg: String?)

        fun showSubmitSuccess()

        fun showSubmitError(msg: String?)
    }

    interface Presenter {
        fun loadLogisticsCompanies()

        /**
         * The body's returnId, shipperCode and logisticCode are all nullable strings that default
         * to null when unset.
         */
        fun submitReturnLogistics(apiBasebean: ApiReturnGoodsLogisticsBean)
    }
}
