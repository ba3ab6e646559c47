package com.raldaro.toolslib

import android.content.Context

/** The global context under its older name; stores into and reads from [GlobalContext]. */
object GlobalCache {
    fun registerContext(context: Context) {
        GlobalContext.instance.setContext(context)
    }

    fun getContext(): Context = GlobalContext.getContext()
}
