package com.raldaro.widgetlib.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

/** Solid status bar colours and light mode. */
object StatusBarHelper {

    /**
     * Colours the status bar (API 21+) with [color] darkened by a black overlay of [alpha]
     * (0 = the colour itself, 255 = black).
     */
    @JvmStatic
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        if (Build.VERSION.SDK_INT < 21) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val keep = 1 - alpha.coerceIn(0, 255) / 255f
        window.statusBarColor = Color.rgb(
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }

    /** Dark status bar icons (API 23+). */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        com.raldaro.widgetlib.statusbar.StatusBarHelper.setStatusBarLightMode(activity, true)
    }
}
