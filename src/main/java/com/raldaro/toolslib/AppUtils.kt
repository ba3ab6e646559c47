package com.raldaro.toolslib

import android.content.Context

/** Reads this app's version name from the PackageManager. */
object AppUtils {
    /** The versionName of the context's package, or "" when it is unknown. */
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getAppVersionName(context: Context): String = getVersionName(context)
}
