/*
 * Shows a paged list of collected shops and lets the user cancel one of them. The presenters call
 * back setPresenter and setChangePresenter to fill their fields. onResume, pull-to-refresh and
 * load-more all send the shared requestBean, with its page set, to loadCollectionList, and the
 * answer arrives in onCollectionSuccess or onCollectionError. A CollectShopDelEvent opens a
 * confirm dialog, and a successful cancel reloads from page 1. pageIndex and pageCount are shared
 * by every path and decide whether the adapter replaces, appends or ends the list.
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
import com.wellenor.ewangshop.collect.adapter.CollectShopAdapter
import com.wellenor.ewangshop.event.CollectShopDelEvent
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.collection.contract.CollectionChangeContract
import com.wellenor.ewangshop.collection.contract.CollectionContract
import com.wellenor.ewangshop.collection.presenter.CollectionChangePresenter
import com.wellenor.ewangshop.collection.presenter.CollectionPresenter
import com.wellenor.ewangshop.model.CollectionBean
import com.wellenor.ewangshop.model.CollectionGoodsBean
import com.wellenor.ewangshop.model.api.ApiCollectionBean

import kotlinx.android.synthetic.main.activity_collect_shop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectShopActivity : AppBaseActivity(), CollectionContract.CollectionView, CollectionChangeContract.CollectionChangeView, BaseQuickAdapter.RequestLoadMoreListener {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CollectShopActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_shop
    }

    private var collectionPresenter: CollectionPresenter? = null
    private var collectionChangePresenter: CollectionChangePresenter? = null
    private var adapter: CollectShopAdapter? = null
    private var dataList: MutableList<CollectionGoodsBean>? = null
    private var pageIndex: Int = 1
    private var pageCount: Int = 1
    /**
     * One request object is reused for every load; each path sets its page before sending it, and
     * type stays "2" throughout.
     */
    private var requestBean = ApiCollectionBean().apply { type = "2" }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("收藏店铺").setLeftIcon(R.drawable.ic_back)
        collect_empty_tv.text = "您还没有收藏的店铺"
        showLoadingView()
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }//返回按钮监听
        getSwipeRefreshLayout()?.setOnRefreshListener {//下拉刷新
            pageIndex = 1
            requestBean.page = pageIndex.toString()
            collectionPresenter?.loadCollectionList(requestBean)
        }
        // Posts MainCurrentTabEvent with tab 0, then closes this screen.
        collect_empty_btn.setOnClickListener { EventBus.getDefault().post(MainCurrentTabEvent(this, 0));finish() }
    }

    override fun onRequestStart() {
    }

    override fun onRequestFinish() {
    }

    override fun setPresenter(presenter: CollectionPresenter) {
        collectionPresenter = presenter
    }

    override fun initPresenter() {
        // The new presenters are not kept here; the fields stay null until the set callbacks run,
        // and the ?. calls before that do nothing.
        CollectionPresenter(this)
        CollectionChangePresenter(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusCollectShopListener(event: Any) {
        when (event) {
            is CollectShopDelEvent -> {
                DialogHelper.getInstance().showConfirmDialog(this, "确认取消收藏的店铺吗？", object : DialogHelper.OnDialogClickListener {
                    override fun onConfirm() {
                        showLoading()
                        collectionChangePresenter?.cancelCollectShop(event.shopId)
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }

    override fun onCollectionSuccess(collectionBean: CollectionBean?) {
        hideEmptyView()
        if (collectionBean != null) {
            // Assumes ten items per page: a total of 25 gives ceil(2.5) = 3 pages, and a null
            // total gives 0 pages.
            pageCount = Math.ceil((collectionBean.total ?: 0).toDouble() / "10".toDouble()).toInt()
            showCollectionList(collectionBean)
        } else {
            showEmptyView()
        }
    }

    override fun onCollectionError(errorMsg: String?) {
        hideEmptyView()
        // A later page that failed keeps the list, and is asked for again on the next load-more.
        if (pageIndex > 1) {
            pageIndex--
            adapter?.loadMoreFail()
        } else showErrorView()
    }

    /**
     * 展示数据列表
     */
    private fun showCollectionList(bean: CollectionBean) {
        dataList = bean.list
        if (dataList != null && dataList!!.size > 0) {
            finishLoading()
            // The first non-empty result builds the adapter around that list and enables
            // load-more; later results go through the page switch below.
            if (adapter == null) {
                val layoutManager = LinearLayoutManager(this)
                collectshop_rv.layoutManager = layoutManager
                adapter = CollectShopAdapter(dataList!!)
                collectshop_rv.adapter = adapter
                //允许上拉加载更多
                adapter!!.setOnLoadMoreListener(this)
            } else {
                //装载数据
                when (pageIndex) {
                    // Page 1 replaces the whole list, as after a refresh or cancel; pages 2 to
                    // pageCount are appended; any other pageIndex leaves the adapter as it is.
                    1 -> {
                        adapter!!.setNewData(dataList!!)
                    }
                    in 2..pageCount -> {
                        if (dataList!!.size > 0) {
                            adapter!!.addData(dataList!!)
                            adapter!!.loadMoreComplete()//完成本次加载
                        }
                    }
                }
            }
            // Ends load-more on the last page, for example pageIndex 3 with pageCount 3, so
            // onLoadMoreRequested is not asked again.
            if (pageIndex >= pageCount) {
                adapter?.loadMoreEnd()//完成全部加载
            }

        } else {
            // An empty first page shows the empty state, while an empty later page only ends
            // load-more and keeps the rows already shown.
            if (pageIndex == 1) {
                showEmpty()
            } else {
                adapter!!.loadMoreEnd()//完成全部加载
            }
        }
    }

    private fun showEmptyView() {
        finishLoading()
        collect_empty_fl.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        finishLoading()
        collect_empty_fl.visibility = View.GONE
    }

    override fun setChangePresenter(presenter: CollectionChangePresenter) {
        collectionChangePresenter = presenter
    }

    override fun onCancelCollectSuccess() {
        hideLoading()

        ToastUtils.show("取消收藏成功")

        // Reloads from page 1 so the cancelled shop drops out and pageCount is recomputed from the
        // new total.
        showRefreshing()
        pageIndex = 1
        requestBean.page = 1.toString()
        collectionPresenter?.loadCollectionList(requestBean)
    }

    override fun onLoadMoreRequested() {
        // Stops at the last known page; pageIndex is raised before the request, and
        // onCollectionError lowers it again if that page fails.
        if (pageIndex < pageCount) {
            pageIndex++
            requestBean.page = pageIndex.toString()
            collectionPresenter?.loadCollectionList(requestBean)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen, including the first, reloads page 1 and replaces whatever
        // was listed.
        pageIndex = 1
        requestBean.page = 1.toString()
        collectionPresenter?.loadCollectionList(requestBean)
    }
}
