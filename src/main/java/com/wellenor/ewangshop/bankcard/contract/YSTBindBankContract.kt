/*
 * bindBank sends the card details, and the view gets either the bind result or an error message;
 * BankCardBindActivity closes with RESULT_OK on the first and only hides loading on the second.
 */
package com.wellenor.ewangshop.bankcard.contract

import com.wellenor.ewangshop.bankcard.presenter.YSTBindBankPresenter
import com.wellenor.ewangshop.model.ApiYSTBindBankBean
import com.wellenor.ewangshop.model.YSTBindBankBean

/** Binding a bank card with the payment provider, for [YSTBindBankPresenter]. */
interface YSTBindBankContract {
    interface YSTBindBankContractView {
        fun setPresenter(presenter: YSTBindBankPresenter)
        fun showBindBank(data: YSTBindBankBean?)
        fun showBindError(message: String?)
    }

    interface YSTBindBankContractPresenter {
        fun bindBank(apiBasebean: ApiYSTBindBankBean)
    }
}
