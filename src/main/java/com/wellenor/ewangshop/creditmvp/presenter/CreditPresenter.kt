/*
 * Fetches points data from CreditService and hands each reply's data to a CreditView. Building the
 * presenter registers it on the view it is given. Every request subscribes an observer made by
 * observer, so all four calls report through one success path and one error path.
 */
package com.wellenor.ewangshop.creditmvp.presenter

import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.creditmvp.contract.CreditContract
import com.wellenor.ewangshop.model.CreditDetailListBean
import com.wellenor.ewangshop.model.DailyTasksBean
import com.wellenor.ewangshop.model.SignInBean
import com.wellenor.ewangshop.model.api.ApiCreditDetailBean
import com.wellenor.ewangshop.network.CreditService

class CreditPresenter(private val view: CreditContract.CreditView) {
    init {
        // Runs in construction, so the view holds this presenter before any load can be called.
        view.attachPresenter(this)
    }

    fun loadSignInInfo() {
        CreditService.getInstance().getSignIn().subscribe(observer<SignInBean> { view.onSignInLoaded(it) })
    }

    fun loadDailyTasks() {
        CreditService.getInstance().getDailyTasks().subscribe(observer<DailyTasksBean> { view.bindDailyTasks(it) })
    }

    /** Signs in for today; the server decides the points. */
    fun signIn(nickname: String, integralNum: String) {
        CreditService.getInstance().giveIntegral(nickname, integralNum).subscribe(observer<Any> { view.onSignInSuccess() })
    }

    fun loadCreditDetail(page: Int) {
        // The page goes out as a string, so page 2 is sent as "2".
        CreditService.getInstance().getCreditDetailList(ApiCreditDetailBean().also { it.page = page.toString() })
            .subscribe(observer<CreditDetailListBean> { view.onCreditDetailLoaded(it) })
    }

    /**
     * Used by every request: loading is hidden on both paths, success passes the possibly null
     * data to one view callback, and an error shows the exception message, which may be null.
     */
    private fun <T> observer(onData: (T?) -> Unit) = object : ErrorHandlingObserver<BaseBean<T>>() {
        override fun onNext(t: BaseBean<T>) {
            view.hideLoading()
            onData(t.data)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            view.hideLoading()
            view.showMessage(e.message)
        }
    }
}
