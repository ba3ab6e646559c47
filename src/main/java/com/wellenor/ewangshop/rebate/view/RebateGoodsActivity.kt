/*
 * Shows a paged list of rebate goods. loadPage records the page, writes it into the one shared
 * request (built with isDistribute set to "1") and asks the GoodsListPresenter, which registers
 * itself through setPresenter. Each response is matched to the page field: page 1 stops the
 * adapter's timers and replaces the list, later pages append, and a failed later page rolls the
 * counter back.
 */
package com.wellenor.ewangshop.rebate.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.product.contract.GoodsListContract
import com.wellenor.ewangshop.product.presenter.GoodsListPresenter
import com.wellenor.ewangshop.rebate.adapter.RebateGoodsListAdapter
import kotlinx.android.synthetic.main.activity_rebate_goods.*

/** 返利商品: the goods that pay a rebate, each with the time its offer has left, 10 a page. */
class RebateGoodsActivity : AppBaseActivity(), GoodsListContract.GoodsListContractView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RebateGoodsActivity::class.java))
        }
    }

    private var presenter: GoodsListPresenter? = null
    private val request = ApiGoodsListBean().apply { isDistribute = "1" }
    private var page = 1
    private val goods = ArrayList<GoodsDetailBean>()
    private val adapter = RebateGoodsListAdapter(goods)

    override fun getLayoutId() = R.layout.activity_rebate_goods

    override fun initPresenter() {
        GoodsListPresenter(this)
    }

    override fun setPresenter(presenter: GoodsListPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("返利商品").setLeftIcon(R.drawable.ic_back)
        rebate_rv.layoutManager = LinearLayoutManager(this)
        rebate_rv.adapter = adapter
    }

    override fun initData() {
        showLoadingView()
        loadPage(1)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        adapter.setOnLoadMoreListener({ loadPage(page + 1) }, rebate_rv)
        // The footer starts out ended, so load-more stays off until a first page shows there is
        // more.
        adapter.loadMoreEnd()
    }

    private fun loadPage(page: Int) {
        this.page = page
        request.page = page.toString()
        presenter?.loadGoodsList(request)
    }

    override fun onGoodsListSuccess(data: GoodsListBean?) {
        if (page == 1) {
            // Timers of the rows about to be dropped are cancelled before the list is cleared.
            adapter.cancelAllTimers()
            goods.clear()
        }
        goods.addAll(data?.list ?: ArrayList())
        adapter.notifyDataSetChanged()
        if (goods.isEmpty()) {
            showEmpty("暂无返利商品")
            return
        }
        finishLoading()
        val total = data?.total ?: 0
        // (total + 9) / 10 is the page count at 10 per page: total 23 gives 3 pages, so page 3
        // ends loading, and total 0 gives 0 pages, which ends it at once.
        if (page >= (total + 9) / 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun onGoodsListError(msg: String) {
        if (page == 1) {
            showErrorView()
        } else {
            // Stepping back makes the next load-more ask for the same page again.
            page--
            adapter.loadMoreComplete()
        }
    }

    override fun onDestroy() {
        // Stops the adapter's countdown timers before the activity goes.
        adapter.cancelAllTimers()
        super.onDestroy()
    }
}
