package com.wellenor.ewangshop

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.raldaro.toolslib.GlobalContext

/**
 * The application: registers the global context that the libraries read, and the log output.
 */
class ShopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GlobalContext.instance.setContext(this)
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
