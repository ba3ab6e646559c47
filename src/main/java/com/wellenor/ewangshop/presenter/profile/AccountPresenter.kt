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
     * Account deletion; the view gets onDeleteAccountResult on success, and a failure is shown as
     * its message.
     */
    override fun onFinish() {
        ApiClient.getInstance().deleteAccount()
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<Any?>>() {
                override fun onNext(t: BaseBean<Any?>) {
                    mView?.onDeleteAccountResult()
                }
            })
    }
}
