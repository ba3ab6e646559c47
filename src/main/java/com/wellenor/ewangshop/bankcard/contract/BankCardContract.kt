/*
 * BankCardPresenter registers through setPresenter and fetches cards with loadBankCards; the view
 * answers with the list or an error message, and hideLoading ends the wait.
 */
package com.wellenor.ewangshop.bankcard.contract

import com.wellenor.ewangshop.bankcard.presenter.BankCardPresenter
import com.wellenor.ewangshop.model.BankCardBean

/** The user's bank cards, for [BankCardPresenter]. */
interface BankCardContract {
    interface BankCardContractView {
        fun setPresenter(presenter: BankCardPresenter)
        fun showBankCards(list: List<BankCardBean>?)
        fun hideLoading()
        fun showError(msg: String)
    }

    interface BankCardContractPresenter {
        fun loadBankCards()
    }
}
