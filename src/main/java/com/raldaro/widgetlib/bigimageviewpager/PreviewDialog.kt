/*
 * PreviewDialog is a full-screen dialog that ImagePreview.start creates with a start index already
 * clamped to the list. onCreate wires the close button, sets the adapter, keeps the counter text
 * in step through a page listener, and then jumps to the start page. Each page is an ImageView
 * loaded by Glide. It gets the error drawable only when one was given, closes on a tap when
 * clickClose is set, and gets a DragToClose handler when dragClose is set.
 */
package com.raldaro.widgetlib.bigimageviewpager

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.raldaro.widgetlib.R

/** The full-screen dialog behind [ImagePreview]: a pager of images with a "2/5" counter. */
internal class PreviewDialog(
    context: Context,
    private val images: List<String>,
    private val startIndex: Int,
    private val errorPlaceHolder: Int,
    private val clickClose: Boolean,
    private val dragClose: Boolean
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_image_preview)
        val counter = findViewById<TextView>(R.id.widget_preview_index)
        val pager = findViewById<ViewPager>(R.id.widget_preview_pager)
        findViewById<View>(R.id.widget_preview_close).setOnClickListener { dismiss() }
        pager.adapter = Adapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The string takes a 1-based index and the total, so the third of five pages
                // passes 3 and 5.
                counter.text = context.getString(R.string.widget_preview_index, position + 1, images.size)
            }
        })
        // Changing the page fires onPageSelected, but index 0 is already current and fires
        // nothing, so the next line sets the counter either way.
        pager.currentItem = startIndex
        counter.text = context.getString(R.string.widget_preview_index, startIndex + 1, images.size)
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            var request = Glide.with(container.context).load(images[position])
            // Zero means no placeholder, so the error option is added only for a real resource.
            if (errorPlaceHolder != 0) request = request.apply(RequestOptions().error(errorPlaceHolder))
            request.into(imageView)
            // The click listener is always set, but it dismisses only when clickClose is on.
            // DragToClose reaches it through performClick when a touch is a tap.
            imageView.setOnClickListener { if (clickClose) dismiss() }
            if (dragClose) imageView.setOnTouchListener(DragToClose())
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /** Follows a vertical drag and closes past a quarter of the view's height; a tap still clicks. */
    private inner class DragToClose : View.OnTouchListener {
        /**
         * Raw, screen-based coordinates are used because the view itself moves under the finger,
         * which would shift view-local values.
         */
        private var downX = 0f
        private var downY = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val slop = ViewConfiguration.get(v.context).scaledTouchSlop
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                }
                // The image follows the finger vertically only; horizontal movement does not move
                // it.
                MotionEvent.ACTION_MOVE -> v.translationY = event.rawY - downY
                // On release the image snaps back. A drag of more than a quarter of the height
                // closes the dialog: with a height of 1200 px, that means more than 300 px. If
                // both deltas stay within the touch slop, the touch counts as a tap. Anything in
                // between does nothing.
                MotionEvent.ACTION_UP -> {
                    val dx = Math.abs(event.rawX - downX)
                    val dy = event.rawY - downY
                    v.translationY = 0f
                    // With a height of 0 any movement would exceed 0/4, so the height check
                    // prevents dismissal before layout.
                    if (Math.abs(dy) > v.height / 4f && v.height > 0) {
                        dismiss()
                    } else if (dx < slop && Math.abs(dy) < slop) {
                        v.performClick()
                    }
                }
                MotionEvent.ACTION_CANCEL -> v.translationY = 0f
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true
        }
    }
}
