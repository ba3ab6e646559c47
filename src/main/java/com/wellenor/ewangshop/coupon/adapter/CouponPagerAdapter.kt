/*
 * Builds one CouponListFragment per tab and passes it the status code at the same index as the
 * tab's title.
 */
package com.wellenor.ewangshop.coupon.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.wellenor.ewangshop.coupon.view.CouponListFragment

/** The tabs of my coupons: unused, used and expired ones. */
class CouponPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = arrayOf("未使用", "已使用", "已过期")
    /**
     * Must stay parallel to titles: position 0 sends "2", position 1 sends "3" and position 2
     * sends "4". getCount uses the length of titles.
     */
    private val statuses = arrayOf("2", "3", "4")

    override fun getItem(position: Int): Fragment = CouponListFragment.newInstance(statuses[position])

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
