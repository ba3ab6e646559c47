/*
 * Asks AppUpdateService for update information and passes the returned AppUpdateBean data to the
 * view for display. Unlike the profile presenters it drives no loading indicator, and it guards
 * every view access against null.
 */
package com.wellenor.ewangshop.presenter.update

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.update.AppUpdateContract
import com.wellenor.ewangshop.model.AppUpdateBean
import com.wellenor.ewangshop.network.AppUpdateService

class AppUpdatePresenter(cView: AppUpdateContract.IAppUpdateView) :
    AppUpdateContract.IAppUpdatePresenter {
    private var mView: AppUpdateContract.IAppUpdateView?

    override fun checkUpdate() {
        AppUpdateService.getInstance().appUpdate
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<AppUpdateBean>>() {
                override fun onNext(t: BaseBean<AppUpdateBean>) {
                    if (mView != null) {
                        mView!!.showAppUpdate(t.data)
                    }
                }

                // Only ApiException errors with a non-empty errorMsg produce a toast; any other
                // error is left to super.onError, and the view is not told.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                }

            })
    }


    init {
        mView = cView
        // Safe call here, although cView is a non-null parameter.
        mView?.setPresenter(this)
    }
}
