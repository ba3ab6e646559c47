/*
 * Hosts the user's group-buy pages in a `ViewPager` tied to a tab layout, with pages supplied by
 * `GroupBuyPagerAdapter`. `start` passes the tab index as the "showTab" extra. `readExtras` stores
 * that index in `mShowTab`, and `initView` selects that page. The requested tab therefore opens
 * only if `readExtras` runs before `initView`.
 */
package com.wellenor.ewangshop.groupbuy.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.groupbuy.adapter.GroupBuyPagerAdapter
import kotlinx.android.synthetic.main.activity_groupbuyme.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的拼购集合页面
 */
class GroupBuyMeActivity : AppBaseActivity() {

    override fun initPresenter() {

    }

    private var mShowTab = 0

    companion object Launcher {
        fun start(context: Context, showTab: Int) {
            val intent = Intent(context, GroupBuyMeActivity::class.java)
            intent.putExtra("showTab", showTab)
            context.startActivity(intent)
        }

    }


    /**
     * Accepts events of any type on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusGroupBuyMeListener(o: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_groupbuyme
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener {
            this.finish()
        }

    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("我的拼购").setLeftIcon(R.drawable.ic_back)
        ordermanage_viewpager.adapter = GroupBuyPagerAdapter(this, supportFragmentManager)
        ordermanage_tablayout.setupWithViewPager(ordermanage_viewpager)
        // Applied after the adapter is attached, so the selected index refers to the adapter's
        // pages.
        ordermanage_viewpager.currentItem = mShowTab

    }

    override fun readExtras(bundle: Bundle?) {
        // With a null bundle the `!!` throws; a missing key falls back to the first tab.
        mShowTab = bundle!!.getInt("showTab", 0)
    }


}
