/*
 * First-start guide: a ViewPager of three text pages, each with its own background colour, and a
 * start button that is shown only while the last page is selected. Pressing the button clears the
 * first-start flag in USER_INFO, opens MainActivity and closes the guide.
 */
package com.wellenor.ewangshop.splash.view

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.main.view.MainActivity

/**
 * 引导页: shown on the first start only. Its last page stores that the guide was seen and opens
 * MainActivity.
 */
class GuideActivity : AppBaseActivity(false) {

    /**
     * pages and colors are indexed by the same position, so both arrays must keep the same length.
     */
    private val pages = intArrayOf(R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3)
    private val colors = intArrayOf(R.color.color_02af66, R.color.color_ff8a00, R.color.color_3f8cff)

    override fun getLayoutId() = R.layout.activity_guide

    override fun initView() {
        val viewPager = findViewById<ViewPager>(R.id.guide_viewpager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = layoutInflater.inflate(R.layout.item_guide_page, container, false) as TextView
                page.setText(pages[position])
                page.setBackgroundResource(colors[position])
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }

    override fun initListeners() {
        val startButton = findViewById<Button>(R.id.guide_btn_start)
        findViewById<ViewPager>(R.id.guide_viewpager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The button's visibility before any page change comes from the layout; this
                // listener only changes it once a page is selected.
                startButton.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        startButton.setOnClickListener {
            // Written before MainActivity starts and this activity finishes, so the flag is stored
            // whichever screen the user leaves from next.
            SpUtils.getInstance("USER_INFO").putBoolean("user_is_first_start_app", false)
            MainActivity.start(this)
            finish()
        }
    }
}
