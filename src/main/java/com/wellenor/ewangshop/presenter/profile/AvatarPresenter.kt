/*
 * Uploads an avatar file through ApiClient and passes the returned string, which may be null, to
 * the view. Success and failure both end by hiding the loading indicator; failure adds a toast
 * when the error has a message.
 */
package com.wellenor.ewangshop.presenter.profile

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.AvatarContract
import com.wellenor.ewangshop.network.ApiClient
import java.io.File

class AvatarPresenter(cView: AvatarContract.IAvatarView) :
    AvatarContract.IAvatarPresenter {
    private var mView: AvatarContract.IAvatarView?

    override fun uploadAvatar(file: File) {
        ApiClient.getInstance().uploadAvatar(file)
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<String?>>() {
                override fun onNext(t: BaseBean<String?>) {
                    mView!!.onAvatarUploaded(t.data)
                    mView!!.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only ApiException carries errorMsg; other errors are left to the base
                    // observer, and an empty message shows no toast.
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    mView!!.hideLoading()
                }

            })
    }

    /**
     * Links view and presenter both ways.
     */
    init {
        mView = cView
        mView!!.setPresenter(this)
    }
}
