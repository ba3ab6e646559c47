/*
 * Shows one shop: its name and round portrait, its coupons, its goods in a two-column grid fetched
 * ten to a page, and a favourite toggle. Three presenters share the screen. ShopPresenter fetches
 * the shop together with a page of goods, CollectPresenter adds or removes the favourite, and
 * CouponPresenter lists and receives this shop's coupons. Each presenter field is assigned only
 * through its matching setPresenter overload. Every shop response refreshes the header and the
 * favourite label as well as the goods list.
 */
package com.wellenor.ewangshop.goodsshop.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.goodsshop.adapter.ShopAdapter
import com.wellenor.ewangshop.model.ShopBean
import com.wellenor.ewangshop.model.ShopGoodsBean
import com.wellenor.ewangshop.model.api.ApiShopBean
import com.wellenor.ewangshop.product.contract.ShopContract
import com.wellenor.ewangshop.product.presenter.ShopPresenter
import kotlinx.android.synthetic.main.activity_shop.*
import android.support.v7.widget.LinearLayoutManager
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.goodsshop.adapter.ShopCouponAdapter
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.module.presenter.CouponPresenter
import com.wellenor.ewangshop.product.contract.CollectContract
import com.wellenor.ewangshop.product.presenter.CollectPresenter

/** 店铺: the shop's portrait and name, its coupons to receive, and its goods as a grid, 10 a page. */
class ShopActivity : AppBaseActivity(), ShopContract.ShopContractView, CollectContract.CollectView, CouponContract.View {
    companion object {
        fun start(context: Context, shopId: String, shopName: String?) {
            context.startActivity(Intent(context, ShopActivity::class.java).putExtra("shopId", shopId).putExtra("shopName", shopName))
        }
    }

    private var presenter: ShopPresenter? = null
    /**
     * Reused for every page; shopId comes from the extras and page from loadPage.
     */
    private val request = ApiShopBean()
    private var shopName: String? = null
    private var page = 1
    private val goods = ArrayList<ShopGoodsBean>()
    private val adapter = ShopAdapter(goods)
    private var collectPresenter: CollectPresenter? = null
    private var couponPresenter: CouponPresenter? = null
    /**
     * Set only by onCollectChanged. It decides whether a tap adds or removes the favourite.
     */
    private var collected = false
    private val coupons = ArrayList<Coupon>()
    private val couponAdapter = ShopCouponAdapter(coupons)

    override fun getLayoutId() = R.layout.activity_shop

    override fun readExtras(bundle: Bundle?) {
        request.shopId = bundle?.getString("shopId")
        shopName = bundle?.getString("shopName")
    }

    override fun initPresenter() {
        ShopPresenter(this)
        CollectPresenter(this)
        // The coupon request copies request.shopId as it is when this runs, so the extras must
        // already have been read by then.
        CouponPresenter(this, ApiShopCouponBean().apply { shopId = request.shopId })
    }

    override fun setPresenter(presenter: CollectPresenter) {
        collectPresenter = presenter
    }

    override fun setPresenter(presenter: CouponPresenter) {
        couponPresenter = presenter
    }

    override fun setPresenter(presenter: ShopPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        // The name from the extras shows until the shop loads; without one the title is 店铺.
        getToolbarHelper()!!.setSearchConfirmText(shopName ?: "店铺").setLeftIcon(R.drawable.ic_back)
        shop_tv_name.text = shopName
        shop_rv.layoutManager = GridLayoutManager(this, 2)
        shop_rv.adapter = adapter
        shop_rv_coupon.layoutManager = LinearLayoutManager(this)
        shop_rv_coupon.adapter = couponAdapter
    }

    override fun initData() {
        showLoadingView()
        loadPage(1)
        // Coupons are requested alongside page 1 of the shop and arrive independently of it.
        couponPresenter?.loadCouponList()
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        adapter.setOnLoadMoreListener({ loadPage(page + 1) }, shop_rv)
        // Load-more starts ended; onShopSuccess reopens it when more pages exist.
        adapter.loadMoreEnd()
        shop_tv_collect.setOnClickListener {
            // When needsLogin() is true the tap stops here.
            if (needsLogin()) return@setOnClickListener
            val bean = ApiCollectionBean().apply { shopId = request.shopId }
            // The tap acts on the current flag; the label and flag change only when
            // onCollectChanged is called.
            if (collected) collectPresenter?.cancelCollect(bean) else collectPresenter?.collect(bean)
        }
        // A coupon's id goes to receiveCoupons, as an empty string when the id is null; nothing is
        // sent while needsLogin() is true.
        couponAdapter.setOnItemChildClickListener { _, _, position ->
            if (!needsLogin()) couponPresenter?.receiveCoupons(coupons[position].id ?: "")
        }
    }

    override fun refreshData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        request.page = page.toString()
        presenter?.loadShop(request)
    }

    override fun onShopSuccess(data: ShopBean?) {
        // Prefers the server's name, then the extra, then 店铺.
        getToolbarHelper()!!.setSearchConfirmText(data?.shopsName ?: shopName ?: "店铺")
        shop_tv_name.text = data?.shopsName ?: shopName
        // The default head image shows while the portrait loads and when it is missing or fails.
        Glide.with(this).load(data?.shopsPortrait).placeholder(R.drawable.ic_mine_head_default)
            .error(R.drawable.ic_mine_head_default).transform(CircleCrop()).into(shop_iv_portrait)
        // Every page response, not only page 1, resets the favourite state from isCollect, which
        // is false when absent.
        onCollectChanged(data?.isCollect ?: false)
        // Page 1 replaces the list; later pages append.
        if (page == 1) goods.clear()
        goods.addAll(data?.list ?: ArrayList())
        adapter.notifyDataSetChanged()
        if (goods.isEmpty()) {
            showEmpty("店铺暂无商品")
            return
        }
        finishLoading()
        // Example: total 12 gives (12 + 9) / 10 = 2, so page 1 keeps load-more open and page 2
        // ends it.
        val total = data?.total ?: 0
        // Pages hold 10 goods, so ceil(total / 10) pages exist.
        if (page >= (total + 9) / 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun onShopError(msg: String) {
        // Only a first-page failure shows the error view; the goods already loaded stay for later
        // pages.
        if (page == 1) {
            showErrorView()
        } else {
            // Stepping back lets the next load-more retry the same page: a failed page 2 leaves
            // page at 1, and the next request asks for 2.
            page--
            adapter.loadMoreComplete()
        }
    }

    override fun onCollectChanged(collected: Boolean) {
        this.collected = collected
        shop_tv_collect.text = if (collected) "已收藏" else "收藏"
    }

    override fun showCouponList(dataList: List<Coupon>?) {
        // Each coupon response replaces the whole list.
        coupons.clear()
        coupons.addAll(dataList ?: ArrayList())
        couponAdapter.notifyDataSetChanged()
    }

    /**
     * A coupon list failure leaves the current list as it is and shows nothing.
     */
    override fun showLoadError(msg: String?) {}

    override fun onReceiveSuccess() {
        ToastUtils.showToast("领取成功")
        // The coupons are fetched again after one is received, so the list shows their new state.
        couponPresenter?.loadCouponList()
    }

    /**
     * A receive failure shows nothing here.
     */
    override fun showReceiveError(msg: String?) {}
}
