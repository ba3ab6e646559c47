/*
 * Keeps one process-wide Context in a lazily created singleton, and the companion members forward
 * to that same instance. setContext must run before any getter: getContext, getAppContext and both
 * context properties read the stored value with !! and throw if it is still unset.
 */
package com.raldaro.toolslib

import android.content.Context
import java.util.Objects

/**
 * Singleton to cache global context
 */
class GlobalContext private constructor() {

    companion object {
        private var sInstance: GlobalContext? = null

        val instance: GlobalContext
            get() {
                // The lock stops two threads that race on first access from creating two
                // instances.
                synchronized(GlobalContext::class.java) {
                    if (sInstance == null) sInstance = GlobalContext()
                }
                return sInstance!!
            }

        /** The same instance as [instance], for Java and for the accessor call form. */
        @JvmField val INSTANCE: GlobalContext = instance
        @JvmField val accessor: GlobalContext = instance

        @get:JvmName("contextValue")
        val context: Context
            get() {
                return instance.context!!
            }

        fun getContext(): Context = instance.getContext()

        fun getAppContext(): Context = instance.getAppContext()
    }

    private var mContext: Context? = null

    @get:JvmName("contextValue")
    val context: Context
        get() = getContext()

    fun getContext(): Context = mContext!!

    fun getAppContext(): Context = getContext().applicationContext

    fun context(): Context = getContext()

    fun setContext(context: Context) {
        this.mContext = context
    }

    fun checkContextRegistered(printLog: Boolean) {
        // Throws NullPointerException with this message when setContext has not run.
        Objects.requireNonNull(mContext, "You shall call GlobalCache.registerContext first")
    }
}
