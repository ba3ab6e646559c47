/*
 * Serves one of two views, the card list or the card picker of a withdrawal, chosen by the
 * constructor. The other view stays null, and every callback uses a null-safe call, so only the
 * present view hears it. Card loads, updates and deletes go through ApiHolder with a response
 * transformer, and errors reach the present view as the exception's text.
 */
package com.wellenor.ewangshop.bankcard.presenter

import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.api.ApiBankBean
import com.wellenor.ewangshop.mvp.contract.BankCardContract
import io.reactivex.Observable

/** The user's bank cards for the list screen or the card choice of a withdrawal. */
class BankCardListPresenter private constructor(
    private val listView: BankCardContract.View?,
    private val selectView: BankCardContract.BankCardSelectView?
) {
    /**
     * Each public constructor hands the presenter to its view, through setPresenter or
     * attachPresenter.
     */
    constructor(view: BankCardContract.View) : this(view, null) {
        view.setPresenter(this)
    }

    constructor(view: BankCardContract.BankCardSelectView) : this(null, view) {
        view.attachPresenter(this)
    }

    fun loadBankCards() {
        ApiHolder.getBaseApiService().listBankCards().compose(BaseListTransformer())
            .subscribe(observer<BaseListBean<BankCardBean>> {
                listView?.onBankCardsLoaded(it.data)
                selectView?.onBankCardsLoaded(it.data)
            })
    }

    fun getBankCardList() = loadBankCards()

    /** Makes the card the one in use (beingUsed "1"). */
    fun setDefaultBankCard(bean: ApiBankBean) = update(bean)

    fun updateBankCard(bean: ApiBankBean) = update(bean)

    fun deleteBankCard(bankCard: String) {
        request(ApiHolder.getBaseApiService().deleteBankCard(bankCard)) { listView?.onDeleteSuccess() }
    }

    /**
     * Shared by setDefaultBankCard and updateBankCard, so making a card the one in use and editing
     * it send the same request. On success the list view gets onEditSuccess and the picker returns
     * its chosen card.
     */
    private fun update(bean: ApiBankBean) {
        request(ApiHolder.getBaseApiService().updateBankCard(bean)) {
            listView?.onEditSuccess()
            selectView?.returnSelectedCard()
        }
    }

    /**
     * The response payload is dropped; done only signals success.
     */
    private fun <T> request(call: Observable<BaseBean<T>>, done: () -> Unit) {
        call.compose(BaseTransformer()).subscribe(observer<BaseBean<T>> { done() })
    }

    private fun <T> observer(next: (T) -> Unit) = object : ErrorHandlingObserver<T>() {
        override fun onNext(t: T) = next(t)

        override fun onError(e: Throwable) {
            super.onError(e)
            listView?.onError(e.toString())
            selectView?.showError(e.toString())
        }
    }
}
