/*
 * Loads the personal centre data from UserService.getUserInfo and passes it to the bound view. It
 * shows no toasts: server errors go to the view's showErrorMsg with both their code and their
 * message.
 */
package com.wellenor.ewangshop.account.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.network.UserService
import com.wellenor.ewangshop.account.contract.UserInfoContract

/**
 * 个人中心Presenter
 */
class UserInfoPresenter(cView: UserInfoContract.UserInfoView) : UserInfoContract.Presenter {
    private var view: UserInfoContract.UserInfoView? = null

    init {
        view = cView
        view?.setPresenter(this)
    }

    /**
     * 获取用户中心数据
     */
    override fun loadUserInfo() {
        UserService.instance.getUserInfo()
            .subscribe(object : ErrorHandlingObserver<BaseBean<UserInfoBean>>() {
                override fun onNext(t: BaseBean<UserInfoBean>) {
                    // Loading is hidden before the data is shown, and t.data is passed through
                    // unchanged.
                    view?.hideLoading()
                    view?.showUserInfo(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // showErrorMsg is called only for an ApiException with a non-empty errorMsg;
                    // any other failure just hides loading.
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            view?.showErrorMsg(e.errorCode, e.errorMsg)
                        }
                    }
                    view?.hideLoading()
                }
            })
    }

}
