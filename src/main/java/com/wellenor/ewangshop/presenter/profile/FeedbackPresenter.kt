/*
 * Submits feedback text through ApiClient, showing a loading indicator first and hiding it whether
 * the request succeeds or fails. On success the view is told before the indicator goes; on failure
 * a toast shows the server message when there is one.
 */
package com.wellenor.ewangshop.presenter.profile

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.FeedBackContract
import com.wellenor.ewangshop.network.ApiClient

class FeedbackPresenter(cView: FeedBackContract.IFeedbackView) :
    FeedBackContract.IFeedbackPresenter {
    private var mView: FeedBackContract.IFeedbackView?

    override fun submitFeedback(content: String) {
        // Shown before subscribing, so the hideLoading in each callback pairs with it.
        mView!!.showLoading()
        ApiClient.getInstance().submitFeedback(content)
            .subscribe(object :
                ErrorHandlingObserver<BaseBean<Any?>>() {
                override fun onNext(t: BaseBean<Any?>) {
                    mView!!.onFeedbackSubmitted()
                    mView!!.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Non-API errors show no toast here; super.onError has already run for them.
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
