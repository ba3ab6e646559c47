package com.raldaro.widgetlib.bigimageviewpager

import android.content.Context
import android.support.annotation.DrawableRes
import java.lang.ref.WeakReference

/**
 * Full-screen image viewer, configured fluently and opened with [start] at [setIndex] of
 * [setImageList]. Settings stay on the shared instance until changed.
 */
class ImagePreview private constructor() {
    private var contextRef: WeakReference<Context>? = null
    private var index = 0
    private var images: List<String> = emptyList()
    @DrawableRes
    private var errorPlaceHolder = 0
    private var enableClickClose = true
    private var enableDragClose = false

    /** An Activity context, since the viewer is a dialog. */
    fun setContext(context: Context): ImagePreview = apply { contextRef = WeakReference(context) }

    fun setIndex(index: Int): ImagePreview = apply { this.index = index }

    fun setImageList(list: List<String>): ImagePreview = apply { images = ArrayList(list) }

    /** Shown for images that fail to load; 0 for none. */
    fun setErrorPlaceHolder(@DrawableRes resId: Int): ImagePreview = apply { errorPlaceHolder = resId }

    /** Whether a tap on the image closes the viewer. */
    fun setEnableClickClose(enable: Boolean): ImagePreview = apply { enableClickClose = enable }

    /** Whether dragging the image up or down closes the viewer. */
    fun setEnableDragClose(enable: Boolean): ImagePreview = apply { enableDragClose = enable }

    /** Opens the viewer; does nothing without a context or images. */
    fun start() {
        val context = contextRef?.get() ?: return
        if (images.isEmpty()) return
        PreviewDialog(context, images, index.coerceIn(0, images.size - 1), errorPlaceHolder,
            enableClickClose, enableDragClose).show()
    }

    companion object {
        private val INSTANCE by lazy { ImagePreview() }

        @JvmStatic
        fun getInstance(): ImagePreview = INSTANCE
    }
}
