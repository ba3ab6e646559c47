/*
 * Provides one shared instance that asks the backend whether an app update is available.
 * getAppUpdate sends a fixed literal plus the installed app version, read through the global
 * context, then wraps the reply with BaseTransformer, subscribes on the io scheduler and delivers
 * on the Android main thread so callers can update the UI directly.
 */
package com.wellenor.ewangshop.network

import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.AppInfoUtils
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.model.AppUpdateBean
import com.wellenor.ewangshop.network2.BaseService
import com.wellenor.ewangshop.api.AppUpdateApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AppUpdateService private constructor() : BaseService(), AppUpdateApi {

    companion object {
        //单利模式
        private var INSTANCE: AppUpdateService? = null

        //单例
        fun getInstance(): AppUpdateService {
            synchronized(AppUpdateService::class.java) {
                // The class-object lock stops two concurrent first calls from each creating an
                // instance.
                if (INSTANCE == null) INSTANCE = AppUpdateService()
            }
            return INSTANCE!!
        }
    }

    override fun getAppUpdate(): Observable<BaseBean<AppUpdateBean>> {
        return ApiHolder.getBaseApiService()
            .checkAppUpdate("1", AppInfoUtils.run { GlobalContext.getContext().getAppVersion() })
            .compose(
                BaseTransformer()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
