package com.raldaro.widgetlib.ximageview

import android.app.Activity
import com.raldaro.widgetlib.bigimageviewpager.ImagePreview

/** Shows one image (a URL or a local path) full screen. */
object XImager {
    fun showImage(activity: Activity, path: String) {
        ImagePreview.getInstance()
            .setContext(activity)
            .setIndex(0)
            .setImageList(listOf(path))
            .setErrorPlaceHolder(0)
            .setEnableClickClose(true)
            .setEnableDragClose(true)
            .start()
    }
}
