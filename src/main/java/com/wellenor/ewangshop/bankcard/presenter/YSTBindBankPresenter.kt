/*
 * Sends a bind-bank-card request built from an ApiYSTBindBankBean through the wallet API client
 * and reports the result to its bound view. Construction registers the presenter through
 * setPresenter, so the view can call bindBank afterwards. On success the response data goes to
 * showBindBank; on failure a toast may appear, and the throwable's message goes to showBindError.
 */
package com.wellenor.ewangshop.bankcard.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.bankcard.contract.YSTBindBankContract
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.model.ApiYSTBindBankBean
import com.wellenor.ewangshop.model.YSTBindBankBean

class YSTBindBankPresenter(cView: YSTBindBankContract.YSTBindBankContractView)
    : YSTBindBankContract.YSTBindBankContractPresenter {

    /**
     * Set from the constructor argument and read with safe calls in the callbacks.
     */
    private var mView: YSTBindBankContract.YSTBindBankContractView? = cView

    override fun bindBank(apiBasebean: ApiYSTBindBankBean) {
        ApiClient.WalletApiClient.getInstance()
                .ystBindBank(apiBasebean)
                .subscribe(object : ErrorHandlingObserver<BaseBean<YSTBindBankBean>>() {
                    override fun onNext(t: BaseBean<YSTBindBankBean>) {
                        mView?.showBindBank(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only an ApiException's non-empty errorMsg is shown as a toast; other
                        // throwables go straight to the view.
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg)) {
                                ToastUtils.showShort(e.errorMsg)
                            }
                        }
                        // Throwable.message can be null, so the view receives a nullable string;
                        // no hideLoading call is made on this path.
                        mView?.showBindError(message = e.message)
                    }

                })
    }


    init {
        // mView already holds the constructor argument here, because the property initializer runs
        // first.
        mView!!.setPresenter(this)
    }
}
