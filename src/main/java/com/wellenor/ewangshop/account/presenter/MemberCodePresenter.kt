/*
 * Requests a verification code for a member phone number through UserService.checkMemberPhone and
 * reports the outcome to the bound view. Loading is shown before the request and hidden when it
 * ends, whether it succeeds or fails.
 */
package com.wellenor.ewangshop.account.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.network.UserService
import com.wellenor.ewangshop.account.contract.MemberCodeContract

/**
 * 会员手机号验证码Presenter
 */
class MemberCodePresenter(cView: MemberCodeContract.MemberCodeView) : MemberCodeContract.Presenter {
    private var view: MemberCodeContract.MemberCodeView? = null

    init {
        view = cView
        view?.setPresenter(this)
    }

    /**
     * 发送会员手机号验证码
     */
    override fun sendMemberCode(memberPhone: String) {
        view?.showLoading()
        UserService.instance.checkMemberPhone(memberPhone)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                // On a result, the success toast and onCodeSent come before loading is hidden.
                override fun onNext(t: BaseBean<Any>) {
                    ToastUtils.show("获取成功")
                    view?.onCodeSent()
                    view?.hideLoading()
                }

                override fun onError(e: Throwable) {
                    // super.onError runs first, then a non-empty errorMsg from an ApiException is
                    // toasted, and loading is hidden for every kind of error.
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
