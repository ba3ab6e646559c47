package com.wellenor.ewangshop.mvp.contract

import com.wellenor.ewangshop.bankcard.presenter.BankCardListPresenter
import com.wellenor.ewangshop.model.BankCardBean

/** The screens of the user's bank cards: the list ([View]) and the choice for a withdrawal ([BankCardSelectView]). */
interface BankCardContract {
    interface View {
        fun setPresenter(presenter: BankCardListPresenter)
        fun showMessage(message: String?)
        fun onBankCardsLoaded(list: List<BankCardBean>?)
        fun onEditSuccess()
        fun onDeleteSuccess()
        fun onError(msg: String)
    }

    interface BankCardSelectView {
        fun attachPresenter(presenter: BankCardListPresenter)
        fun showMessage(msg: String?)
        fun onBankCardsLoaded(data: List<BankCardBean>?)
        fun onDataEmpty()
        fun returnSelectedCard()
        fun showError(msg: String)
    }
}
