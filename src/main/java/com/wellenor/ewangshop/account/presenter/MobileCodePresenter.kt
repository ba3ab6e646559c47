/*
 * Requests a verification code for a mobile number through UserService.checkMobile. The view shows
 * loading before the call, gets a success toast and onCodeSent on a result, and has loading hidden
 * whichever way the request ends.
 */
package com.wellenor.ewangshop.account.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.UserService
import com.wellenor.ewangshop.account.contract.VerificationCodeContract

/**
 * 获取验证码Presenter
 */
class MobileCodePresenter(cView: VerificationCodeContract.VerificationCodeView) : VerificationCodeContract.Presenter {
    private var view: VerificationCodeContract.VerificationCodeView? = null

    init {
        view = cView
        // The view gets this presenter during construction, so it can call sendMobileCode as soon
        // as the presenter exists.
        view?.setPresenter(this)
    }

    /**
     * 获取手机号验证码
     */
    override fun sendMobileCode(mobile: String) {
        view?.showLoading()
        UserService.instance.checkMobile(mobile)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(t: BaseBean<Any>) {
                    ToastUtils.show("获取成功")
                    view?.onCodeSent()
                    view?.hideLoading()
                }

                override fun onError(e: Throwable) {
                    // Errors other than ApiException, and an ApiException with an empty errorMsg,
                    // produce no toast but still clear the loading state.
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.show(e.errorMsg)
                        }
                    }
                    //关闭loading
                    view?.hideLoading()
                }
            })
    }

}
