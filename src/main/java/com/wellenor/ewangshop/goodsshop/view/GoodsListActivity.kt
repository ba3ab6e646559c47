/*
 * Shows goods that match the filters passed as extras, loading them ten to a page through
 * GoodsListPresenter and appending each page to one shared list. The request object carries the
 * filters from readExtras plus the current page number. loadPage sets both and asks the presenter,
 * whose answers come back to onGoodsListSuccess or onGoodsListError. Tapping the toolbar label
 * switches between rows and a two-column grid. Each switch builds a new adapter and its load-more
 * state over the goods already loaded.
 */
package com.wellenor.ewangshop.goodsshop.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.goodsshop.adapter.GoodsListAdapter
import com.wellenor.ewangshop.goodsshop.adapter.GoodsListGridAdapter
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.product.contract.GoodsListContract
import com.wellenor.ewangshop.product.presenter.GoodsListPresenter
import kotlinx.android.synthetic.main.activity_goods_list.*

/**
 * 商品列表: the goods a category, keyword or activity link asks for, 10 a page, as rows or as a
 * grid.
 */
class GoodsListActivity : AppBaseActivity(), GoodsListContract.GoodsListContractView {
    companion object {
        /**
         * Every extra but title may be null, and each goes in under the key readExtras reads back.
         * isHelpPoor and keyword default to null for callers that leave them out.
         */
        fun start(context: Context, title: String, goodsListType: String?, isNewEnjoy: String?,
                  uniqueFeatureId: String?, isHelpPoor: String? = null, keyword: String? = null) {
            context.startActivity(Intent(context, GoodsListActivity::class.java).putExtra("title", title)
                .putExtra("type", goodsListType).putExtra("isNewEnjoy", isNewEnjoy).putExtra("uniqueFeatureId", uniqueFeatureId)
                .putExtra("isHelpPoor", isHelpPoor).putExtra("keyword", keyword))
        }
    }

    // Assigned only in setPresenter; while it is null, loadPage sends no request.
    private var presenter: GoodsListPresenter? = null
    // One request object is reused for every page: its filters stay as readExtras set them, and
    // only page changes.
    private val request = ApiGoodsListBean()
    private var title = ""
    private var page = 1
    private var total = 0
    private val goods = ArrayList<GoodsDetailBean>()
    private var isGrid = false
    private var adapter: BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>? = null

    override fun getLayoutId() = R.layout.activity_goods_list

    override fun readExtras(bundle: Bundle?) {
        title = bundle?.getString("title") ?: "商品列表"
        request.type = bundle?.getString("type")
        request.isNewEnjoy = bundle?.getString("isNewEnjoy")
        request.uniqueFeatureId = bundle?.getString("uniqueFeatureId")
        request.isHelpPoor = bundle?.getString("isHelpPoor")
        request.keyword = bundle?.getString("keyword")
    }

    override fun initPresenter() {
        GoodsListPresenter(this)
    }

    override fun setPresenter(presenter: GoodsListPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText(title).setLeftIcon(R.drawable.ic_back).showTitle()
        showAdapter()
    }

    override fun initData() {
        showLoadingView()
        loadPage(1)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        // The right label switches between rows and the grid; the goods loaded so far stay.
        getToolbarHelper()!!.getTitle().setOnClickListener {
            isGrid = !isGrid
            showAdapter()
        }
    }

    override fun refreshData() {
        loadPage(1)
    }

    private fun showAdapter() {
        getToolbarHelper()!!.getTitle().text = if (isGrid) "列表" else "网格"
        // A new adapter wraps the same goods list each time, so switching layout keeps the loaded
        // goods without fetching them again.
        adapter = if (isGrid) GoodsListGridAdapter(goods) else GoodsListAdapter(goods)
        goodslist_rv.layoutManager = if (isGrid) GridLayoutManager(this, 2) else LinearLayoutManager(this)
        goodslist_rv.adapter = adapter
        // The load-more listener belongs to the adapter, so it is set again on every new one; it
        // asks for the page after the last one requested.
        adapter!!.setOnLoadMoreListener({ loadPage(page + 1) }, goodslist_rv)
        // Before the first response both goods.size and total are 0, so load-more starts ended
        // until a page response reopens it.
        if (goods.size >= total) adapter!!.loadMoreEnd()
    }

    private fun loadPage(page: Int) {
        // page is set before the request so the response handlers know which page they are
        // handling.
        this.page = page
        request.page = page.toString()
        presenter?.loadGoodsList(request)
    }

    override fun onGoodsListSuccess(data: GoodsListBean?) {
        // A missing body counts as total 0 with no goods.
        total = data?.total ?: 0
        // Page 1 replaces the list, for the first load and for refreshData; later pages append.
        if (page == 1) goods.clear()
        goods.addAll(data?.list ?: ArrayList())
        adapter!!.notifyDataSetChanged()
        if (goods.isEmpty()) {
            showEmpty("暂无相关商品")
            return
        }
        // Example: total 25 gives (25 + 9) / 10 = 3, so pages 1 and 2 leave load-more open and
        // page 3 ends it.
        finishLoading()
        // Pages hold 10 goods, so ceil(total / 10) pages exist.
        if (page >= (total + 9) / 10) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun onGoodsListError(msg: String) {
        // A first-page failure replaces the screen with the error view; a later page's failure
        // keeps the goods already shown.
        if (page == 1) {
            showErrorView()
        } else {
            // Stepping back makes the next load-more ask for the same page again: a failed page 3
            // leaves page at 2, and page + 1 requests 3.
            page--
            adapter!!.loadMoreComplete()
        }
    }
}
