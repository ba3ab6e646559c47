package com.raldaro.toolslib

import android.content.Context

/** Package information of this app, as member extensions (`AppInfoUtils.run { ctx.getAppVersion() }`). */
object AppInfoUtils {
    /** The versionName from the PackageManager, or "" when it cannot be read. */
    fun Context.getAppVersion(): String = AppUtils.getVersionName(this)
}
