package com.raldaro.widgetlib.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar look: transparent (content drawn underneath) and light mode (dark icons, API 23+).
 * Several names per operation serve different callers, Kotlin and Java alike.
 */
object StatusBarHelper {

    /** Dark status bar icons when [light], light icons otherwise; no effect below API 23. */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < 23) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Fully transparent status bar with the layout extending beneath it (translucent on API 19-20). */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decor = window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /** Transparent when [translucent]; otherwise the layout stops beneath an opaque status bar again. */
    @JvmStatic
    fun setTranslucent(activity: Activity, translucent: Boolean) {
        if (translucent) {
            setTransparent(activity)
            return
        }
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) = setStatusBarLightMode(activity, light)

    @JvmStatic
    fun transparentStatusBar(activity: Activity) = setTransparent(activity)

    @JvmStatic
    fun setLightMode(activity: Activity) = setStatusBarLightMode(activity, true)

    @JvmStatic
    fun setStatusBarMode(activity: Activity, light: Boolean) = setStatusBarLightMode(activity, light)

    @JvmStatic
    fun applyStatusBar(activity: Activity) = setTransparent(activity)
}
