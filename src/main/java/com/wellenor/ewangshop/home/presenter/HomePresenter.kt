/*
 * Fetches the home page data from ShopRepository and hands it to the bound view. On failure it
 * toasts any server message and switches the view to its error state.
 */
package com.wellenor.ewangshop.home.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.model.HomeBean
import com.wellenor.ewangshop.home.contract.HomeContract
import com.wellenor.ewangshop.network.ShopRepository

/**
 * 首页Presenter
 */
class HomePresenter(cView: HomeContract.HomeView) : HomeContract.Presenter {
    private var view: HomeContract.HomeView? = null

    init {
        view = cView
        view?.setPresenter(this)
    }

    /**
     * 获取首页页面数据
     */
    override fun loadHomeData() {
        ShopRepository.getInstance().getHome()
            .subscribe(object : ErrorHandlingObserver<BaseBean<HomeBean>>() {
                override fun onNext(t: BaseBean<HomeBean>) {
                    // t.data goes to setHomeData unchanged, and no other view call is made on
                    // success.
                    view?.setHomeData(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.show(e.errorMsg)
                        }
                    }
                    //展示错误页面
                    view?.showErrorPage()
                    view?.hideLoading()
                    view?.showError(e.toString())
                }
            })
    }

}
