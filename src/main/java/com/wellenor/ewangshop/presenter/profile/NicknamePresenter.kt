/*
 * Sends a new nickname through ApiClient and reports the outcome to the bound view, which the
 * constructor links to this presenter. A loading indicator is shown before the request and hidden
 * after either callback; failures add a toast when the error has a non-empty message.
 */
package com.wellenor.ewangshop.presenter.profile

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.NicknameContract
import com.wellenor.ewangshop.network.ApiClient

class NicknamePresenter(cView: NicknameContract.INicknameView) :
    NicknameContract.INicknamePresenter {
    /**
     * Non-null from init onward, since only init assigns it; the callbacks rely on that with !!.
     */
    private var mView: NicknameContract.INicknameView?

    override fun updateNickname(memNickname: String) {
        mView!!.showLoading()
        ApiClient.getInstance().updateNickname(memNickname)
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<Any?>>() {
                override fun onNext(t: BaseBean<Any?>) {
                    mView!!.onNicknameUpdated()
                    mView!!.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg)
                        }
                    }
                    mView!!.hideLoading()
                }

            })
    }

    init {
        mView = cView
        mView!!.setPresenter(this)
    }
}
