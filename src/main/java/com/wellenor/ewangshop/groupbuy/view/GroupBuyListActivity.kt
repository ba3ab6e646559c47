/*
 * Shows a paged list of group-buy goods. `initView` and pull-to-refresh reset the page to 1, and
 * `requestGoods` asks the presenter for that page. Results come back through `onGoodsListLoaded`
 * or `showError`. `showGoods` builds the adapter from the first non-empty page, then either
 * replaces its data (page 1) or appends to it (later pages). Load-more requests advance
 * `mPageIndex` until it reaches `mPages`, the page count worked out from the reported total.
 */
package com.wellenor.ewangshop.groupbuy.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.socialize.utils.ContextUtil
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.groupbuy.adapter.GroupBuyListAdapter
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.OpenGroupBuyBean
import com.wellenor.ewangshop.model.TodayGroupBuyBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.mvp.contract.GroupBuyContract
import com.wellenor.ewangshop.mvp.presenter.GroupBuyPresenter
import kotlinx.android.synthetic.main.activity_group_buy_list.*
import kotlin.math.ceil

/**
 * 拼购列表
 */
class GroupBuyListActivity : AppBaseActivity(), GroupBuyContract.GroupBuyView, BaseQuickAdapter.RequestLoadMoreListener {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, GroupBuyListActivity::class.java))
        }

    }

    /**
     * Assigned only in `setPresenter`; while it is null, `requestGoods` sends nothing.
     */
    private var mGroupBuyPresenter: GroupBuyPresenter? = null

    private var mGroupBuyListAdapter: GroupBuyListAdapter? = null

    /**
     * 1-based page currently requested; it is rolled back by one when a later page fails.
     */
    private var mPageIndex = 1
    /**
     * Total page count; it starts at 1 so the first load-more check can pass before any total
     * arrives.
     */
    private var mPages = 1

    override fun onTodayGroupBuyLoaded(data: TodayGroupBuyBean?) {
    }

    override fun onOpenGroupBuyLoaded(data: OpenGroupBuyBean?) {
    }

    override fun initPresenter() {
        GroupBuyPresenter(this)
    }

    override fun onGoodsListLoaded(data: GoodsListBean?) {
        hideLoading()
        if (data == null) {
            showEmpty()
        } else {
            // 每页 10 条
            mPages = ceil((data.total ?: 0).toDouble() / "10".toDouble()).toInt()
            showGoods(data)
        }
    }

    private fun showGoods(data: GoodsListBean) {

        if (data.list != null && data.list!!.size > 0) {
            groupbuylist_rv?.visibility = View.VISIBLE
            // The adapter and its load-more listener are created only once, from the first
            // non-empty result.
            if (mGroupBuyListAdapter == null) {
                groupbuylist_rv?.layoutManager = LinearLayoutManager(ContextUtil.getContext())
                mGroupBuyListAdapter = GroupBuyListAdapter(data.list!!)
                groupbuylist_rv?.adapter = mGroupBuyListAdapter
                mGroupBuyListAdapter?.setOnLoadMoreListener(this, groupbuylist_rv)
            } else {
                // Page 1 after a refresh replaces the whole list instead of appending to it.
                if (mPageIndex == 1) {
                    mGroupBuyListAdapter?.setNewData(data.list)
                } else if (mPageIndex <= mPages && data.list!!.size > 0) {
                    mGroupBuyListAdapter?.addData(data.list!!)
                    mGroupBuyListAdapter?.loadMoreComplete()
                }
            }
            // Once the last page is shown, load-more is turned off; with 0 pages this also happens
            // on page 1.
            if (mPageIndex >= mPages) {
                mGroupBuyListAdapter?.loadMoreEnd()
            }
        } else if (mPageIndex == 1) {
            showEmpty()
        } else {
            mGroupBuyListAdapter?.loadMoreEnd()
        }

    }

    override fun showError(msg: String?) {
        hideLoading()
        // A later page that failed keeps the list, and is asked for again on the next load-more.
        if (mPageIndex > 1) {
            mPageIndex--
            mGroupBuyListAdapter?.loadMoreFail()
        } else showErrorView()
    }

    override fun setPresenter(presenter: GroupBuyPresenter) {
        this.mGroupBuyPresenter = presenter
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_group_buy_list
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener {
            this.finish()
        }
        // Resetting to page 1 makes `showGoods` call `setNewData` rather than append.
        getSwipeRefreshLayout()?.setOnRefreshListener {
            mPageIndex = 1
            requestGoods()
        }
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("今日开团").setLeftIcon(R.drawable.ic_back)
        showLoading()
        mPageIndex = 1
        requestGoods()
    }

    private fun requestGoods() {
        val bean = ApiGoodsListBean()
        // The page number is sent as a string, and `groupBuy` is fixed to "1" for every request.
        bean.page = mPageIndex.toString()
        bean.groupBuy = "1"
        mGroupBuyPresenter?.loadGoods(bean)
    }

    override fun onLoadMoreRequested() {
        // Past the last page nothing is requested, so the adapter's load-more stays pending until
        // `loadMoreEnd`.
        if (mPageIndex < mPages) {
            mPageIndex++
            requestGoods()
        }
    }

}
