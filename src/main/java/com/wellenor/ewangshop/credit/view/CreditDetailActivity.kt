/*
 * Pages the points history through CreditPresenter, which is set through attachPresenter. page
 * tracks the page last requested. Page 1 replaces details, later pages append, and the adapter's
 * load-more callback asks for page + 1. Completion is judged by comparing the loaded count with
 * the reported total.
 */
package com.wellenor.ewangshop.credit.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.credit.adapter.CreditDetailListAdapter
import com.wellenor.ewangshop.creditmvp.contract.CreditContract
import com.wellenor.ewangshop.creditmvp.presenter.CreditPresenter
import com.wellenor.ewangshop.model.CreditDetailBean
import com.wellenor.ewangshop.model.CreditDetailListBean
import kotlinx.android.synthetic.main.activity_credit_detail.*

/** 积分明细: the points history, newest first, 10 a page. */
class CreditDetailActivity : AppBaseActivity(), CreditContract.CreditView {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CreditDetailActivity::class.java))
        }
    }

    private var presenter: CreditPresenter? = null
    private val details = ArrayList<CreditDetailBean>()
    private val adapter = CreditDetailListAdapter(details)
    private var page = 1

    override fun getLayoutId() = R.layout.activity_credit_detail

    override fun initPresenter() {
        CreditPresenter(this)
    }

    override fun attachPresenter(presenter: CreditPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("积分明细").setLeftIcon(R.drawable.ic_back)
        creditdetail_rv.layoutManager = LinearLayoutManager(this)
        creditdetail_rv.adapter = adapter
        adapter.setOnLoadMoreListener({ loadPage(page + 1) }, creditdetail_rv)
        showLoadingView()
        loadPage(1)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
    }

    override fun refreshData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        presenter?.loadCreditDetail(page)
    }

    override fun onCreditDetailLoaded(bean: CreditDetailListBean?) {
        if (page == 1) details.clear()
        details.addAll(bean?.list.orEmpty())
        adapter.notifyDataSetChanged()
        // The check runs on the accumulated list, so only a history with no items at all shows the
        // empty state.
        if (details.isEmpty()) {
            showEmpty("暂无积分明细")
            return
        }
        finishLoading()
        // For example, with total 23, load-more ends once pages 1 to 3 hold 23 items. A null bean
        // counts as total 0, which ends it at once.
        if (details.size >= bean?.total ?: 0) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun showMessage(msg: String?) {
        // A failed first page replaces the screen with the error view. A failed later page rolls
        // page back, so the next load-more retries the same page.
        if (page == 1) showErrorView() else page--
        adapter.loadMoreComplete()
    }
}
