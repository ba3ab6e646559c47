/*
 * Fetches the bank card list from the wallet API client and hands it to the bound view.
 * Construction registers the presenter with the view through setPresenter, after which the view
 * can call loadBankCards. Success passes the list data to showBankCards; failure may show a toast,
 * then hides loading and passes the error string to showError.
 */
package com.wellenor.ewangshop.bankcard.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.bankcard.contract.BankCardContract
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.model.BankCardBean

class BankCardPresenter(cView: BankCardContract.BankCardContractView)
    : BankCardContract.BankCardContractPresenter {

    /**
     * Holds the view from the constructor; callbacks reach it through safe calls.
     */
    private var mView: BankCardContract.BankCardContractView? = cView

    override fun loadBankCards() {
        ApiClient.WalletApiClient.getInstance()
                .bankCardList
                .subscribe(object : ErrorHandlingObserver<BaseListBean<BankCardBean>>() {
                    override fun onNext(t: BaseListBean<BankCardBean>) {
                        mView?.showBankCards(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only an ApiException carries errorMsg, and a null or empty message gets
                        // no toast; every failure still reaches the view below.
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg)) {
                                ToastUtils.showShort(e.errorMsg)
                            }
                        }
                        mView?.hideLoading()
                        mView?.showError(e.toString())
                    }

                })
    }


    init {
        // The property initializer runs before this block, so mView already holds the non-null
        // constructor argument here.
        mView!!.setPresenter(this)
    }
}
