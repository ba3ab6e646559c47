/*
 * Sends an account-deletion request through ApiClient and tells the bound view on success; the
 * constructor links view and presenter both ways.
 */
package com.wellenor.ewangshop.presenter.profile

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.contract.AccountContract
import com.wellenor.ewangshop.network.ApiClient

class AccountPresenter(cView: AccountContract.IAccountView) :
    AccountContract.IAccountPresenter {
    /**
     * Set only in init; the result callback reads it with a safe call, so nothing is delivered if
     * it is null.
     */
    private var mView: AccountContract.IAccountView?

    init {
        mView = cView
        mView!!.setPresenter(this)
    }


    /**
     * Account deletion; the view gets onDeleteAccountResult on success, and a failure is shown as
     * its message.
     */
    override fun deleteAccount() {
        ApiClient.getInstance().deleteAccount()
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<Any?>>() {
                override fun onNext(t: BaseBean<Any?>) {
                    mView?.onDeleteAccountResult()
                }
            })
    }
}
