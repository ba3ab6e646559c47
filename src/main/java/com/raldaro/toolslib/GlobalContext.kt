package com.raldaro.toolslib

import android.content.Context
import java.util.Objects

/**
 * Singleton to cache global context
 */
class GlobalContext private constructor() {

    companion object GlobalContextAccessor {
        private var sInstance: GlobalContext? = null

        val instance: GlobalContext
            get() {
                // Locking on the class object means concurrent first calls create only one
                // instance.
                synchronized(GlobalContext::class.java) {
                    if (sInstance == null) sInstance = GlobalContext()
                }
                return sInstance!!
            }

        val context: Context
            get() {
                // Throws NullPointerException if setContext has not been called yet.
                return instance.context!!
            }
    }

    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun checkContextRegistered(printLog: Boolean) {
        Objects.requireNonNull(context, "You shall call GlobalCache.registerContext first")
    }
}
