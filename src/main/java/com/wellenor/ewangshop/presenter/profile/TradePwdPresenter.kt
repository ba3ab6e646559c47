/*
 * Sets or resets the trade password through the ApiClient singleton for a TradePwdContract.View.
 * Both entry points share submit, so either one ends in onTradePwdSet and the view cannot tell
 * which succeeded. A failure runs the base observer, toasts a non-empty ApiException errorMsg and
 * hides loading.
 */
package com.wellenor.ewangshop.presenter.profile

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.contract.TradePwdContract
import com.wellenor.ewangshop.model.api.ApiTradePwdBean
import com.wellenor.ewangshop.network.ApiClient
import io.reactivex.Observable

/**
 * 交易密码的Presenter: sets a first trade password, or resets a forgotten one.
 */
class TradePwdPresenter(cView: TradePwdContract.View) {
    private var view: TradePwdContract.View? = cView

    init {
        view?.setTradePwdPresenter(this)
    }

    fun setTradePwd(bean: ApiTradePwdBean) = submit(ApiClient.getInstance().setTradePassword(bean))

    fun forgetTradePwd(bean: ApiTradePwdBean) = submit(ApiClient.getInstance().updateTradePassword(bean))

    /**
     * The response body is ignored: emitting any BaseBean is success, even when its data is null.
     */
    private fun submit(request: Observable<BaseBean<Any?>>) {
        request.subscribe(object : ErrorHandlingObserver<BaseBean<Any?>>() {
            override fun onNext(t: BaseBean<Any?>) {
                view?.onTradePwdSet()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                    ToastUtils.show(e.errorMsg)
                }
                view?.hideLoading()
            }
        })
    }
}
