/*
 * Sends a password change through the UserService singleton and hands the result to a
 * ChangePwdContract.View, which receives this presenter during init. On success the view gets the
 * returned ChangePasswordBean through onPwdChangedLogout. On failure an ApiException with a
 * non-empty errorMsg is toasted and loading is hidden.
 */
package com.wellenor.ewangshop.presenter.profile

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.ChangePwdContract
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.network.UserService

/**
 * 修改登录密码的Presenter: a changed password logs the user out.
 */
class ChangePwdPresenter(cView: ChangePwdContract.View) {
    private var view: ChangePwdContract.View? = cView

    init {
        view?.setChangePwdPresenter(this)
    }

    fun changePassword(mobile: String, newPassword: String, enterPassword: String, verificationcode: String) {
        UserService.instance.changePassword(mobile, newPassword, enterPassword, verificationcode)
            .subscribe(object : ErrorHandlingObserver<BaseBean<ChangePasswordBean>>() {
                override fun onNext(t: BaseBean<ChangePasswordBean>) {
                    view?.onPwdChangedLogout(t.data)
                }

                override fun onError(e: Throwable) {
                    // The base observer's own handling runs first, before the toast and
                    // hideLoading.
                    super.onError(e)
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.show(e.errorMsg)
                    }
                    view?.hideLoading()
                }
            })
    }
}
