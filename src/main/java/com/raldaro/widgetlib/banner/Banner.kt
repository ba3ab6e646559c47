/*
 * Banner inflates its layout into itself and drives a ViewPager, a row of dot views and a counter
 * TextView. The setters only store values. start() copies the images into an adapter, rebuilds the
 * dots, picks which indicator shows and schedules autoPlay, so setter changes take effect at the
 * next start(). Every page selection, whether from a swipe or from autoPlay, goes through the one
 * listener registered in init. It updates the indicators first and then forwards the event.
 * autoPlay runs on this view's own message queue: it is cancelled on detach and scheduled again on
 * attach or start().
 */
package com.raldaro.widgetlib.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.raldaro.widgetlib.R
import com.raldaro.widgetlib.banner.listener.BannerListener
import com.raldaro.widgetlib.banner.loader.ImageLoader

/**
 * Image carousel: configure with the setters, then [start]. Pages advance every three seconds
 * while the view is attached; the style picks dots, a "1/3" counter or no indicator.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager: ViewPager
    private val dots: LinearLayout
    private val number: TextView
    private var bannerStyle = CIRCLE_INDICATOR
    private var indicatorGravity = CENTER
    private var imageLoader: ImageLoader? = null
    /**
     * The adapter gets a copy of this list at start(), but showIndicator reads its size live for
     * the counter total.
     */
    private val images = ArrayList<Any?>()
    private var bannerListener: BannerListener? = null
    /**
     * Receives all three pager callbacks, while bannerListener only hears about page selection.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        // attachToRoot is true, so the inflated children live directly inside this FrameLayout and
        // the three findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_banner, this, true)
        pager = findViewById(R.id.widget_banner_pager)
        dots = findViewById(R.id.widget_banner_indicator)
        number = findViewById(R.id.widget_banner_number)
        // Registered once for the view's lifetime, so start() can replace the adapter without
        // adding listeners twice.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, offset, offsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                showIndicator(position)
                pageChangeListener?.onPageSelected(position)
                bannerListener?.onPageSelected(position)
            }
        })
    }

    /**
     * Advances with wrap-around: with 3 pages, page 2 goes to 0. It posts itself again every run,
     * even with one page, so only removeCallbacks stops the loop.
     */
    private val autoPlay = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, DELAY_MILLIS)
        }
    }

    /** [NOT_INDICATOR], [CIRCLE_INDICATOR] or [NUM_INDICATOR]. */
    fun setBannerStyle(style: Int): Banner = apply { bannerStyle = style }

    /** [LEFT], [CENTER] or [RIGHT]. */
    fun setIndicatorGravity(gravity: Int): Banner = apply { indicatorGravity = gravity }

    fun setImageLoader(loader: ImageLoader): Banner = apply { imageLoader = loader }

    /**
     * Replaces the list rather than appending; duplicate entries are kept as separate pages.
     */
    fun setImages(list: List<*>): Banner = apply {
        images.clear()
        images.addAll(list)
    }

    fun setOnBannerListener(listener: BannerListener): Banner = apply { bannerListener = listener }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    /** Builds the pages from the images and starts auto-play. */
    fun start(): Banner {
        pager.adapter = ImagePagerAdapter(images.toList())
        // Only LEFT and RIGHT are mapped; CENTER and any other value centre horizontally.
        val gravity = when (indicatorGravity) {
            LEFT -> Gravity.LEFT
            RIGHT -> Gravity.RIGHT
            else -> Gravity.CENTER_HORIZONTAL
        }
        // The dots are centred vertically in their row, and the counter is placed at the bottom
        // with the same horizontal gravity.
        dots.gravity = gravity or Gravity.CENTER_VERTICAL
        (number.layoutParams as LayoutParams).gravity = gravity or Gravity.BOTTOM
        // The dots are rebuilt on every start(), one per image. Each is size pixels square with
        // size/2 margins on both sides, so an 8 px dot takes 16 px of width.
        dots.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.widget_banner_dot)
        repeat(images.size) {
            dots.addView(View(context), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        // Dots need at least two images, but the counter shows even for one image ("1/1"). Any
        // unknown style hides both.
        dots.visibility = if (bannerStyle == CIRCLE_INDICATOR && images.size > 1) View.VISIBLE else View.GONE
        number.visibility = if (bannerStyle == NUM_INDICATOR && images.isNotEmpty()) View.VISIBLE else View.GONE
        // Marks page 0 directly, so the indicators are correct before any selection event arrives.
        showIndicator(0)
        restartAutoPlay()
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartAutoPlay()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoPlay)
        super.onDetachedFromWindow()
    }

    /**
     * Removing first keeps at most one autoPlay queued, however often this runs. Before start()
     * there is no adapter, so nothing is scheduled.
     */
    private fun restartAutoPlay() {
        removeCallbacks(autoPlay)
        if (images.size > 1 && pager.adapter != null) postDelayed(autoPlay, DELAY_MILLIS)
    }

    /**
     * The dot at position gets the "on" drawable and every other dot gets "off". The counter is
     * 1-based: position 2 of 5 shows "3/5".
     */
    private fun showIndicator(position: Int) {
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).setBackgroundResource(
                if (i == position) R.drawable.widget_banner_dot_on else R.drawable.widget_banner_dot_off)
        }
        number.text = "${position + 1}/${images.size}"
    }

    private inner class ImagePagerAdapter(private val items: List<Any?>) : PagerAdapter() {
        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val loader = imageLoader
            // Without a loader, each page is a bare ImageView with no image set.
            val imageView = loader?.createImageView(context) ?: android.widget.ImageView(context)
            loader?.displayImage(context, items[position], imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * The style and gravity values are separate ranges, but the setters accept any Int.
     */
    companion object {
        const val NOT_INDICATOR = 0
        const val CIRCLE_INDICATOR = 1
        const val NUM_INDICATOR = 2
        const val LEFT = 5
        const val CENTER = 6
        const val RIGHT = 7
        private const val DELAY_MILLIS = 3000L
    }
}
