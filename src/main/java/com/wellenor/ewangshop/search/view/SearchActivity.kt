/*
 * Search screen that serves two presenters from one activity: SearchPresenter supplies the hot
 * keywords, shown as tappable rows, and GoodsListPresenter runs the search itself. Tapping the
 * toolbar label with typed text, or tapping a hot row, both go through search, which reuses one
 * request object and shows the loading state. onGoodsListSuccess then hides the hot rows, refills
 * the shared goods list in place so the adapter sees the change, and shows either the list or an
 * empty notice.
 */
package com.wellenor.ewangshop.search.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsListBean
import com.wellenor.ewangshop.model.api.ApiGoodsListBean
import com.wellenor.ewangshop.product.contract.GoodsListContract
import com.wellenor.ewangshop.product.presenter.GoodsListPresenter
import com.wellenor.ewangshop.search.adapter.SearchListAdapter
import com.wellenor.ewangshop.search.contract.SearchContract
import com.wellenor.ewangshop.search.presenter.SearchPresenter
import kotlinx.android.synthetic.main.activity_search.*

/** 搜索: a keyword typed or a hot one picked lists the first 10 goods whose names hold it. */
class SearchActivity : AppBaseActivity(), SearchContract.SearchView, GoodsListContract.GoodsListContractView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private var presenter: SearchPresenter? = null
    private var listPresenter: GoodsListPresenter? = null
    // One request object serves every search; only its keyword is set here, so its other fields
    // keep whatever they last held.
    private val request = ApiGoodsListBean()
    private val goods = ArrayList<GoodsDetailBean>()
    // The adapter holds this same list, so results are copied into goods rather than replacing the
    // reference.
    private val adapter = SearchListAdapter(goods)

    override fun getLayoutId() = R.layout.activity_search

    override fun initPresenter() {
        // Each constructor calls back setPresenter on this activity, which is how presenter and
        // listPresenter get their values; nothing else in this class assigns them.
        SearchPresenter(this)
        GoodsListPresenter(this)
    }

    override fun setPresenter(presenter: SearchPresenter) {
        this.presenter = presenter
    }

    override fun setPresenter(presenter: GoodsListPresenter) {
        listPresenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setLeftIcon(R.drawable.ic_back).showRightLabelOnly()
        getToolbarHelper()!!.getRightText().hint = "搜索商品"
        getToolbarHelper()!!.getRightLabel().text = "搜索"
        search_rv.layoutManager = LinearLayoutManager(this)
        search_rv.adapter = adapter
    }

    override fun initData() {
        presenter?.loadKeywords()
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        getToolbarHelper()!!.getRightLabel().setOnClickListener { search(getToolbarHelper()!!.getRightText().text.toString().trim()) }
    }

    // Rebuilds the hot rows from scratch on each call. Tapping one also copies its keyword into
    // the toolbar field, so a later tap on the label repeats the same search.
    override fun onKeywordsLoaded(keywords: List<String>) {
        search_ll_hot.removeAllViews()
        for (keyword in keywords) {
            val row = layoutInflater.inflate(R.layout.item_search_list, search_ll_hot, false)
            val name = row.findViewById<TextView>(R.id.search_list_tv_name)
            name.text = keyword
            name.setOnClickListener {
                getToolbarHelper()!!.getRightText().text = keyword
                search(keyword)
            }
            search_ll_hot.addView(row)
        }
    }

    private fun search(keyword: String) {
        // The caller trims the input, so blank or space-only text only shows a toast and no
        // request is sent.
        if (keyword.isEmpty()) {
            ToastUtils.showToast("请输入搜索关键词")
            return
        }
        request.keyword = keyword
        showLoading()
        listPresenter?.loadGoodsList(request)
    }

    override fun onGoodsListSuccess(data: GoodsListBean?) {
        hideLoading()
        // Once any search answers, the hot keywords stay hidden for the rest of this screen, even
        // when the result is empty, because nothing here shows them again.
        search_ll_hot.visibility = View.GONE
        goods.clear()
        goods.addAll(data?.list ?: ArrayList())
        adapter.notifyDataSetChanged()
        if (goods.isEmpty()) showEmpty("暂无相关商品") else finishLoading()
    }

    override fun onGoodsListError(msg: String) {
        // On error only the loading state ends; earlier results and the hot rows stay as they
        // were.
        hideLoading()
    }
}
