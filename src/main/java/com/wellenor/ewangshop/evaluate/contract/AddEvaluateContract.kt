/*
 * Pairs an evaluation screen with its presenter: the view receives the presenter through
 * setPresenter and learns whether an ApiAddEvaluateBean sent with addEvaluate succeeded or failed.
 */
package com.wellenor.ewangshop.evaluate.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.evaluate.presenter.AddEvaluatePresenter
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean

/** Sending an evaluation of purchased goods. */
interface AddEvaluateContract {
    interface AddEvaluateContractView : BaseView {
        fun setPresenter(presenter: AddEvaluatePresenter)

        fun onAddEvaluateSuccess()

        fun onAddEvaluateError(msg: String)
    }

    interface AddEvaluateContractPresenter {
        fun addEvaluate(apiBasebean: ApiAddEvaluateBean)
    }
}
