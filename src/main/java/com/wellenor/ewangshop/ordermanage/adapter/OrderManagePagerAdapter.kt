package com.wellenor.ewangshop.ordermanage.adapter

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.wellenor.ewangshop.ordermanage.view.OrderListFragment

/** The status tabs of my orders: all, to pay, to receive (to ship and shipped), to evaluate. */
class OrderManagePagerAdapter(ctx: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int) = OrderListFragment.newInstance(position)

    override fun getCount() = OrderListFragment.TITLES.size

    override fun getPageTitle(position: Int): CharSequence = OrderListFragment.TITLES[position]
}
