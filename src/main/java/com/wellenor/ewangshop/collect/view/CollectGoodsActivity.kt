/*
 * Pages through the user's collected goods and lets the user un-collect one. CollectionPresenter
 * fetches a page (type "1") from the shared requestBean, and the result builds, replaces or
 * extends the adapter depending on pageIndex. Un-collecting arrives as a CollectGoodsDelEvent, is
 * confirmed in a dialog and handed to CollectionChangePresenter; on success it reloads page 1.
 * Every onResume and pull-to-refresh also restarts from page 1.
 */
package com.wellenor.ewangshop.collect.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.collect.adapter.CollectGoodsAdapter
import com.wellenor.ewangshop.collection.contract.CollectionChangeContract
import com.wellenor.ewangshop.collection.contract.CollectionContract
import com.wellenor.ewangshop.collection.presenter.CollectionChangePresenter
import com.wellenor.ewangshop.collection.presenter.CollectionPresenter
import com.wellenor.ewangshop.event.CollectGoodsDelEvent
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import kotlinx.android.synthetic.main.activity_collect_shop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 收藏商品: the collected goods, 10 a page, as CollectShopActivity shows the shops; long-press un-collects. */
class CollectGoodsActivity : AppBaseActivity(), CollectionContract.CollectionView, CollectionChangeContract.CollectionChangeView, BaseQuickAdapter.RequestLoadMoreListener {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CollectGoodsActivity::class.java))
        }
    }

    private var collectionPresenter: CollectionPresenter? = null
    private var collectionChangePresenter: CollectionChangePresenter? = null
    private var adapter: CollectGoodsAdapter? = null
    /**
     * pageIndex is the page last requested; pageCount is the number of pages that the last
     * response implies.
     */
    private var pageIndex = 1
    private var pageCount = 1
    /**
     * One request bean is reused throughout. load overwrites only its page, so type stays "1" for
     * goods.
     */
    private val requestBean = ApiCollectionBean().apply { type = "1" }

    override fun getLayoutId() = R.layout.activity_collect_shop

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("收藏商品").setLeftIcon(R.drawable.ic_back)
        collect_empty_tv.text = "您还没有收藏的商品"
        collectshop_rv.layoutManager = LinearLayoutManager(this)
        showLoadingView()
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        getSwipeRefreshLayout()?.setOnRefreshListener { load(1) }
        // Posts MainCurrentTabEvent with index 0, then closes this screen.
        collect_empty_btn.setOnClickListener { EventBus.getDefault().post(MainCurrentTabEvent(this, 0));finish() }
    }

    override fun initPresenter() {
        CollectionPresenter(this)
        CollectionChangePresenter(this)
    }

    override fun setPresenter(presenter: CollectionPresenter) {
        collectionPresenter = presenter
    }

    override fun setChangePresenter(presenter: CollectionChangePresenter) {
        collectionChangePresenter = presenter
    }

    override fun onRequestStart() {
    }

    override fun onRequestFinish() {
    }

    private fun load(page: Int) {
        // pageIndex is updated before the request, so onCollectionSuccess judges the response by
        // the page it asked for.
        pageIndex = page
        requestBean.page = page.toString()
        collectionPresenter?.loadCollectionList(requestBean)
    }

    override fun onResume() {
        super.onResume()
        load(1)
    }

    override fun onLoadMoreRequested() {
        // Nothing is requested once the last page has loaded. For example, total 25 gives
        // pageCount 3, so pages 2 and 3 may follow page 1.
        if (pageIndex < pageCount) load(pageIndex + 1)
    }

    override fun onCollectionSuccess(collectionBean: CollectionBean?) {
        finishLoading()
        val list = collectionBean?.list ?: mutableListOf()
        // The empty view appears only for an empty first page; an empty later page leaves the list
        // visible.
        collect_empty_fl.visibility = if (pageIndex == 1 && list.isEmpty()) View.VISIBLE else View.GONE
        // Ten items per page, rounded up: total 21 gives 2.1, so 3 pages; total 0 gives 0 pages.
        pageCount = Math.ceil((collectionBean?.total ?: 0) / 10.0).toInt()
        // The first response creates the adapter with its list. After that, page 1 replaces the
        // data, and later pages append and end the load-more spinner.
        if (adapter == null) {
            adapter = CollectGoodsAdapter(list)
            collectshop_rv.adapter = adapter
            adapter!!.setOnLoadMoreListener(this)
        } else if (pageIndex == 1) {
            adapter!!.setNewData(list)
        } else {
            adapter!!.addData(list)
            adapter!!.loadMoreComplete()
        }
        // Once the last page is reached, or pageCount is 0, load-more is switched off for this
        // list.
        if (pageIndex >= pageCount) adapter!!.loadMoreEnd()
    }

    override fun onCollectionError(errorMsg: String?) {
        showErrorView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusCollectGoodsListener(event: Any) {
        if (event is CollectGoodsDelEvent) {
            DialogHelper.getInstance().showConfirmDialog(this, "确认取消收藏的商品吗？", object : DialogHelper.OnDialogClickListener {
                override fun onConfirm() {
                    showLoading()
                    collectionChangePresenter?.cancelCollectGoods(event.goodsId)
                }

                override fun onCancel() {
                }
            })
        }
    }

    override fun onCancelCollectSuccess() {
        hideLoading()
        ToastUtils.show("取消收藏成功")
        load(1)
    }
}
