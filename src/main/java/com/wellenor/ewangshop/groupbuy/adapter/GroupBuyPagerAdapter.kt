/*
 * Backs the 我的拼购 tabs with GroupBuyMeFragment pages; the page count and the page titles both come
 * from titles.
 */
package com.wellenor.ewangshop.groupbuy.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.wellenor.ewangshop.groupbuy.view.GroupBuyMeFragment

/** The pages of 我的拼购, one per group-buy status ("0" ongoing, "1" succeeded, "2" failed). */
class GroupBuyPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = arrayOf("拼团中", "拼团成功", "拼团失败")

    /**
     * The position becomes the status string: 0 gives "0", 2 gives "2".
     */
    override fun getItem(position: Int): Fragment = GroupBuyMeFragment.newInstance(position.toString())

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
