/*
 * Shows the user's refund applications in pages through RefundListPresenter, which registers
 * itself through setPresenter. load stores the requested page before asking for it, and
 * showRefundList reads that field to decide whether to rebuild the adapter or append to it. Page 1
 * is loaded on start and again in onRestart.
 */
package com.wellenor.ewangshop.refund.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.RefundListBean
import com.wellenor.ewangshop.model.api.ApiRefundListBean
import com.wellenor.ewangshop.presenter.RefundListPresenter
import com.wellenor.ewangshop.refund.adapter.RefundListAdapter
import com.wellenor.ewangshop.refund.contract.RefundListContract

/** 退款/售后: the user's refund and return applications, newest first, 10 a page. */
class RefundListActivity : AppBaseActivity(), RefundListContract.View {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RefundListActivity::class.java))
        }
    }

    private var presenter: RefundListPresenter? = null
    private var adapter: RefundListAdapter? = null
    private var page = 1

    override fun getLayoutId() = R.layout.activity_refund_list

    override fun initPresenter() {
        RefundListPresenter(this)
    }

    override fun setPresenter(presenter: RefundListPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setTitle("退款/售后").setLeftIcon(R.drawable.ic_back)
        findViewById<RecyclerView>(R.id.refundlist_rv).layoutManager = LinearLayoutManager(this)
        showLoadingView()
        refreshData()
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
    }

    /** Back from a detail, whose status may have changed. */
    override fun onRestart() {
        super.onRestart()
        refreshData()
    }

    override fun refreshData() = load(1)

    private fun load(page: Int) {
        this.page = page
        val bean = ApiRefundListBean()
        bean.page = page.toString()
        presenter?.loadRefundList(bean)
    }

    override fun showRefundList(bean: RefundListBean?) {
        val list = bean?.list.orEmpty()
        // An empty first page shows the empty state and returns before finishLoading.
        if (page == 1 && list.isEmpty()) {
            showEmpty("暂无售后记录")
            return
        }
        finishLoading()
        if (page == 1) {
            // A fresh adapter for each page 1 discards the old rows and the load-more state on
            // refresh.
            adapter = RefundListAdapter(list.toMutableList())
            adapter!!.setOnLoadMoreListener { load(page + 1) }
            findViewById<RecyclerView>(R.id.refundlist_rv).adapter = adapter
        } else {
            adapter!!.addData(list)
        }
        // More pages remain while fewer rows are shown than total: with total 23, the 10 rows
        // after page 1 keep loading on, and the 23 rows after page 3 end it.
        if (adapter!!.data.size < bean!!.total) adapter!!.loadMoreComplete() else adapter!!.loadMoreEnd()
    }

    override fun showError(msg: String) {
        // A first-page failure replaces the list with the error view; a failure on a later page
        // only clears the footer's loading state.
        if (page == 1) showErrorView() else adapter?.loadMoreComplete()
    }
}
