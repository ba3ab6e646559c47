package com.wellenor.ewangshop.presenter.profile

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.contract.PresenterContract
import com.wellenor.ewangshop.network.ApiClient

class AccountPresenter(cView: PresenterContract.ContractView) :
    PresenterContract.Callback {
    private var mView: PresenterContract.ContractView?

    init {
        mView = cView
        mView!!.setPresenter(this)
    }


    /**
     * Account deletion; the view gets onDeleteAccountResult on both success and failure, so this
     * call does not tell it which happened.
     */
    override fun onFinish() {
        ApiClient.getInstance().deleteAccount()
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<Any?>>() {
                override fun onNext(t: BaseBean<Any?>) {
                    mView?.onDeleteAccountResult()
                }

                override fun onError(e: Throwable) {
                    // super.onError is not called and no message is shown.
                    mView?.onDeleteAccountResult()
                }
            })
    }
}
