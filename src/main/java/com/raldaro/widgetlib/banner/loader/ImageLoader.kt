package com.raldaro.widgetlib.banner.loader

import android.content.Context
import android.widget.ImageView

/** Loads one banner image into the page's ImageView; the app supplies the image library. */
abstract class ImageLoader {
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)

    /** The view each page shows; override for a different ImageView. */
    open fun createImageView(context: Context): ImageView =
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
