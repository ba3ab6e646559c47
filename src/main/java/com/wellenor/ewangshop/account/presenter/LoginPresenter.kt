/*
 * Drives the login screen by sending verification-code and login requests through UserService and
 * turning each result into view callbacks or toasts. Both requests take the same path: an
 * ErrorHandlingObserver subscribes to the request, its onNext reports success to the view, and its
 * onError toasts any server message and then hides loading. The view passed to the constructor
 * gets this presenter in init, so it can call these methods as soon as construction ends.
 */
package com.wellenor.ewangshop.account.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.UserLoginBean
import com.wellenor.ewangshop.network.UserService
import com.wellenor.ewangshop.account.contract.LoginContract

/**
 * 登录的Presenter
 */
class LoginPresenter(cView: LoginContract.LoginView) : LoginContract.Presenter {
    /**
     * Nullable so that every callback goes through a safe call; it is set once in init and never
     * cleared here.
     */
    private var view: LoginContract.LoginView? = null

    init {
        view = cView
        view?.setPresenter(this)
    }

    /**
     * 获取验证码
     */
    override fun sendPhoneCode(memPhone: String) {
        view?.showLoading()
        UserService.instance.sendVerificationCode(memPhone)
            .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                override fun onNext(t: BaseBean<Any>) {
                    ToastUtils.show("获取成功")
                    view?.onCodeSent()
                    view?.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an ApiException carries a server errorMsg, so other throwables and
                    // empty messages show no toast, but loading is still hidden below.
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

    /**
     * 登录
     */
    override fun login(mobile: String, password: String, verificationcode: String) {
        UserService.instance.login(mobile, password, verificationcode)
            .subscribe(object : ErrorHandlingObserver<BaseBean<UserLoginBean>>() {
                override fun onNext(t: BaseBean<UserLoginBean>) {
                    // t.data goes to onLoginSuccess unchanged, with no toast and no hideLoading
                    // call on this path.
                    view?.onLoginSuccess(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.show(e.errorMsg)
                        }
                    }
                    view?.hideLoading()
                }
            })
    }
}
