package com.wellenor.ewangshop.classify.presenter

import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.classify.contract.ClassifyContract
import com.wellenor.ewangshop.model.ClassifyBean
import com.wellenor.ewangshop.model.ClassifyFirstBean
import com.wellenor.ewangshop.network.ShopRepository

/** Loads the category levels for the classify tab; a failure is toasted. */
class ClassifyPresenter(cView: ClassifyContract.ClassifyView) : ClassifyContract.Presenter {
    private var view: ClassifyContract.ClassifyView? = cView

    init {
        view?.setPresenter(this)
    }

    override fun loadFirstClassify() {
        ShopRepository.getInstance().getFirstClassify()
            .subscribe(object : ErrorHandlingObserver<BaseListBean<ClassifyFirstBean>>() {
                override fun onNext(t: BaseListBean<ClassifyFirstBean>) {
                    view?.onFirstClassifyLoaded(t.data ?: ArrayList())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    toastApiError(e)
                }
            })
    }

    override fun loadSubClassify(typeId: String, level: Int) {
        ShopRepository.getInstance().getSubClassify(typeId)
            .subscribe(object : ErrorHandlingObserver<BaseListBean<ClassifyBean>>() {
                override fun onNext(t: BaseListBean<ClassifyBean>) {
                    view?.onSubClassifyLoaded(level, t.data ?: ArrayList())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    toastApiError(e)
                }
            })
    }

    private fun toastApiError(e: Throwable) {
        if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
    }
}
