/*
 * Shows one goods and drives buying it. Four presenters feed it: GoodsDetailPresenter loads the
 * detail and evaluations and handles the cart add and pre-order; GoodsPropertyPresenter loads the
 * specifications once; CollectPresenter toggles collection; CouponPresenter lists and receives the
 * goods' coupons. The detail must arrive first, because the specification, share and chat actions
 * return while it is null, and each successful detail load resets and loads evaluation page 1.
 * Buying builds a pre-order of one shop and one goods line, optionally tied to a newly opened
 * group buy, and moves to WriteOrderActivity with the result.
 */
package com.wellenor.ewangshop.goodsshop.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.banner.Banner
import com.raldaro.widgetlib.banner.loader.ImageLoader
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.ShoppingCartChangeEvent
import com.wellenor.ewangshop.evaluate.adapter.EvaluateListAdapter
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.EvaluateData
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.OpenGroupBuyBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.message.GoodsInfo
import com.wellenor.ewangshop.message.template.GoodsMsgClick
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.ApiOpenGroupBuyBean
import com.wellenor.ewangshop.network.GroupBuyService
import com.wellenor.ewangshop.model.api.ApiRyGroupBean
import com.wellenor.ewangshop.network.MessageRepository
import com.wellenor.ewangshop.model.api.GoodsDetail
import com.wellenor.ewangshop.model.api.OrderAddDto
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity
import com.wellenor.ewangshop.product.contract.GoodsDetailContract
import com.wellenor.ewangshop.product.contract.GoodsPropertyContract
import com.wellenor.ewangshop.product.presenter.GoodsDetailPresenter
import com.wellenor.ewangshop.product.presenter.GoodsPropertyPresenter
import com.wellenor.ewangshop.specification.SpecificationSelectDialog
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.activity_goods_detail.*
import android.support.v7.widget.RecyclerView
import com.raldaro.widgetlib.BottomDialog
import com.wellenor.ewangshop.base.SocialShareHelper
import com.wellenor.ewangshop.coupon.adapter.CouponReceiveListAdapter
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.api.ApiCollectionBean
import com.wellenor.ewangshop.model.api.ApiShopCouponBean
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.module.presenter.CouponPresenter
import com.wellenor.ewangshop.product.contract.CollectContract
import com.wellenor.ewangshop.product.presenter.CollectPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 商品详情: pictures, price range, list price, name, stock, the shop and the evaluations; the
 * specification dialog adds the goods to the cart or buys it now.
 */
class GoodsDetailActivity : AppBaseActivity(), GoodsDetailContract.GoodsDetailContractView,
    GoodsPropertyContract.GoodsPropertyContractView, CollectContract.CollectView, CouponContract.View {
    companion object {
        fun start(context: Context, goodsId: String?) {
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).putExtra("goodsId", goodsId))
        }
    }

    private var presenter: GoodsDetailPresenter? = null
    private var propertyPresenter: GoodsPropertyPresenter? = null
    /**
     * Empty when started without an id, and then sent empty to every request.
     */
    private var goodsId = ""
    /**
     * Null until the first detail load succeeds; guards the buy, share and chat actions.
     */
    private var detail: GoodsDetailBean? = null
    /** Loaded once; the dialog keeps the chosen values on it. */
    private var goodsProperty: GoodsPropertyBean? = null
    /** The specification last chosen in full. */
    private var propertyId: String? = null
    /** 0: the dialog shows add-to-cart and buy-now; 1: it adds to the cart; 2: it buys now. */
    private var btnType = 0
    /** The group buy that the order being bought opens, if any. */
    private var assembleId: String? = null
    /**
     * Page of the latest evaluation request; onEvaluatesSuccess clears the list when it is 1.
     */
    private var evaluatePage = 1
    private val evaluates = ArrayList<EvaluateData>()
    private val evaluateAdapter = EvaluateListAdapter(evaluates)
    private var collectPresenter: CollectPresenter? = null
    private var couponPresenter: CouponPresenter? = null
    /**
     * Taken from the detail and from onCollectChanged, and read on tap to choose collect or
     * cancel.
     */
    private var collected = false
    private val coupons = ArrayList<Coupon>()
    private val couponAdapter = CouponReceiveListAdapter(coupons)
    /**
     * Built on the first non-empty coupon list and reused afterwards.
     */
    private var couponSheet: BottomDialog? = null

    override fun getLayoutId() = R.layout.activity_goods_detail

    override fun readExtras(bundle: Bundle?) {
        goodsId = bundle?.getString("goodsId") ?: ""
    }

    override fun initPresenter() {
        // The instances are not stored here; the fields stay null until the matching setPresenter
        // overload is called.
        GoodsDetailPresenter(this)
        GoodsPropertyPresenter(this)
        CollectPresenter(this)
        // goodsId is copied into the coupon request now; a later change to goodsId does not reach
        // it.
        CouponPresenter(this, ApiShopCouponBean().apply { goodsId = this@GoodsDetailActivity.goodsId })
    }

    override fun setPresenter(presenter: CollectPresenter) {
        collectPresenter = presenter
    }

    override fun setPresenter(presenter: CouponPresenter) {
        couponPresenter = presenter
    }

    override fun setPresenter(presenter: GoodsDetailPresenter) {
        this.presenter = presenter
    }

    override fun setPresenter(presenter: GoodsPropertyPresenter) {
        propertyPresenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("商品详情").setLeftIcon(R.drawable.ic_back)
        // Keeps the existing paint flags and adds strike-through to the list price.
        goodsdetail_tv_list_price.paintFlags = goodsdetail_tv_list_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        goodsdetail_rv_evaluate.layoutManager = LinearLayoutManager(this)
        goodsdetail_rv_evaluate.isNestedScrollingEnabled = false
        goodsdetail_rv_evaluate.adapter = evaluateAdapter
    }

    override fun initData() {
        // The loading view stays until onGoodsDetailSuccess calls finishLoading; a failure shows
        // the error view instead.
        showLoadingView()
        presenter?.loadGoodsDetail(goodsId)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        goodsdetail_ll_shop.setOnClickListener {
            // A null shopId is passed as an empty string.
            detail?.let { ShopActivity.start(this, it.shopId ?: "", it.shopName) }
        }
        goodsdetail_tv_evaluate_more.setOnClickListener {
            // Pages hold 10 evaluations; the next page is the one after those shown.
            evaluatePage = evaluates.size / 10 + 1
            // For example 20 evaluations shown request page 3, and 15 shown request page 2.
            presenter?.loadEvaluates(goodsId, evaluatePage)
        }
        goodsdetail_ll_spec.setOnClickListener { openSpecification(0) }
        goodsdetail_btn_add_cart.setOnClickListener { openSpecification(1) }
        goodsdetail_btn_buy_now.setOnClickListener { openSpecification(2) }
        goodsdetail_tv_collect.setOnClickListener {
            if (needsLogin()) return@setOnClickListener
            val bean = ApiCollectionBean().apply { goodsId = this@GoodsDetailActivity.goodsId }
            // Chooses by the last known state; the label changes only when onCollectChanged is
            // called.
            if (collected) collectPresenter?.cancelCollect(bean) else collectPresenter?.collect(bean)
        }
        goodsdetail_tv_share.setOnClickListener {
            val goods = detail ?: return@setOnClickListener
            // The shared price is the text shown on the page, range included.
            SocialShareHelper().share(this, "eshopAction://goodsDetail?id=$goodsId", goods.onePic, goods.goodsName,
                goodsdetail_tv_price.text.toString())
            // The share is recorded only when the USER_INFO login flag is set; sharing itself
            // works logged out.
            if (SpUtils.getInstance("USER_INFO").getBoolean("user_is_login", false)) presenter?.recordShare()
        }
        goodsdetail_tv_coupon.setOnClickListener { couponPresenter?.loadCouponList() }
        couponAdapter.setOnItemChildClickListener { _, _, position ->
            if (!needsLogin()) couponPresenter?.receiveCoupons(coupons[position].id ?: "")
        }
        goodsdetail_tv_service.setOnClickListener { chatWithShop() }
    }

    /** 客服: the chat group with the goods' shop, opened with this goods' card to send (GoodsMsgClick). */
    private fun chatWithShop() {
        val goods = detail ?: return
        if (needsLogin()) return
        val bean = ApiRyGroupBean()
        bean.memberId = SpUtils.getInstance("USER_INFO").getString("user_id", "")
        // The group is keyed on the shop: joinId and shopsId both take the goods' shopId.
        bean.joinId = goods.shopId
        bean.shopsId = goods.shopId
        bean.shopsName = goods.shopName
        showLoading()
        MessageRepository.getInstance().createGroup(bean).subscribe(object : ErrorHandlingObserver<BaseBean<String>>() {
            override fun onNext(t: BaseBean<String>) {
                hideLoading()
                // t.data, the id returned by createGroup, is both the card's target and the
                // conversation that opens.
                val card = GoodsMsgClick.obtain(GoodsInfo(goodsId, goods.onePic, goods.goodsName,
                    PriceFormatter.formatPrice(goods.minPrice), t.data, "1"))
                // The card goes into the local group conversation as already sent, so it shows
                // when the chat opens.
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, t.data, Message.SentStatus.SENT, card, null)
                RongIM.getInstance().startGroupChat(this@GoodsDetailActivity, t.data, goods.shopName)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                hideLoading()
            }
        })
    }

    override fun refreshData() {
        // Reloads only the detail; the evaluations follow from onGoodsDetailSuccess.
        presenter?.loadGoodsDetail(goodsId)
    }

    override fun onGoodsDetailSuccess(data: GoodsDetailBean) {
        detail = data
        // Without a picture list the banner shows only the main picture.
        val pics = if (data.pics.isNullOrEmpty()) listOf(data.onePic) else data.pics
        goodsdetail_banner.setBannerStyle(Banner.NUM_INDICATOR).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                Glide.with(this@GoodsDetailActivity).load(path).placeholder(R.drawable.ic_error_goodsdetail)
                    .error(R.drawable.ic_error_goodsdetail).into(imageView!!)
            }
        }).setImages(pics).start()
        val minPrice = PriceFormatter.formatPrice(data.minPrice)
        val maxPrice = PriceFormatter.formatPrice(data.maxPrice)
        // A single price shows when maxPrice is empty or both prices format to the same text;
        // otherwise the formatted range is shown.
        goodsdetail_tv_price.text = if (TextUtils.isEmpty(data.maxPrice) || minPrice == maxPrice) "¥ $minPrice" else "¥ $minPrice - $maxPrice"
        // An empty list price hides the view, but its text is still set.
        goodsdetail_tv_list_price.visibility = if (TextUtils.isEmpty(data.goodsPrice1)) View.GONE else View.VISIBLE
        goodsdetail_tv_list_price.text = "¥ ${PriceFormatter.formatPrice(data.goodsPrice1)}"
        goodsdetail_tv_name.text = data.goodsName
        goodsdetail_tv_stock.text = "库存：${data.stockNum}"
        goodsdetail_tv_shop_name.text = data.shopName
        // Sets the collect label from the detail before any tap.
        onCollectChanged(data.isCollect)
        finishLoading()
        // Resetting to page 1 makes onEvaluatesSuccess replace the list rather than append to it
        // after a refresh.
        evaluatePage = 1
        presenter?.loadEvaluates(goodsId, evaluatePage)
    }

    override fun onGoodsNotExist() {
        // The detail screen closes, leaving only the not-exist screen.
        GoodsNonExistActivity.startActivity(this)
        finish()
    }

    override fun onGoodsDetailError(msg: String) {
        showErrorView()
    }

    override fun onEvaluatesSuccess(data: EvaluateBean?) {
        if (evaluatePage == 1) evaluates.clear()
        evaluates.addAll(data?.list ?: ArrayList())
        evaluateAdapter.notifyDataSetChanged()
        val total = data?.total ?: 0
        goodsdetail_tv_evaluate_title.text = if (total == 0) "商品评价(暂无评价)" else "商品评价($total)"
        // With total 25 and 10 rows shown, the more link stays; with 25 shown it hides.
        goodsdetail_tv_evaluate_more.visibility = if (evaluates.size < total) View.VISIBLE else View.GONE
    }

    private fun openSpecification(type: Int) {
        // Ignored until the detail has loaded.
        if (detail == null) return
        // Stored before the property load, which may run later, so showSpecification uses this
        // tap's type.
        btnType = type
        if (goodsProperty != null) {
            showSpecification()
        } else {
            showLoading()
            propertyPresenter?.loadGoodsProperty(goodsId)
        }
    }

    override fun onGoodsPropertySuccess(data: GoodsPropertyBean?) {
        hideLoading()
        // A null result is not cached, so the next tap requests the specifications again.
        if (data == null) {
            ToastUtils.showToast("暂无商品规格，请联系客服")
            return
        }
        goodsProperty = data
        showSpecification()
    }

    override fun onGoodsPropertyError(msg: String) {}

    private fun showSpecification() {
        // Buying a goods that sells in groups offers 单独购买 (onGroupBuy) and 我要开团 (onBuyNow).
        val groupBuy = btnType == 2 && goodsProperty!!.groupBuyNumber > 1
        // groupBuy is captured for the handlers below; propertyId preselects the last full choice,
        // and the dialog keeps its other choices on goodsProperty.
        SpecificationSelectDialog().showSpecificationDialog(this, goodsProperty!!, true, propertyId, btnType, null, groupBuy)
            .setSpecificationListener(object : SpecificationSelectDialog.OnSpecificationSelectListener {
                // Not called: this page always opens the dialog with its buy buttons.
                override fun onConfirmBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int) {}

                override fun onAddToCart(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int) {
                    // Records the chosen specification and shows its name; nothing is sent to the
                    // server here.
                    this@GoodsDetailActivity.propertyId = propertyId
                    goodsdetail_tv_spec.text = specificationName
                }

                override fun onBuyNow(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int) {
                    if (needsLogin()) return
                    // toInt throws if buyNum is not a whole number. In group mode this opens a
                    // group first; otherwise it is a plain purchase.
                    if (groupBuy) openGroupBuy(propertyId, buyNum.toInt()) else buyNow(propertyId, buyNum.toInt())
                }

                // "加入购物车" reports here, and "单独购买" of a goods that sells in groups.
                override fun onGroupBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int) {
                    if (needsLogin()) return
                    // In group mode this is the solo purchase; otherwise it is the cart add, with
                    // buyNum passed on as a string.
                    if (groupBuy) buyNow(propertyId, buyNum.toInt()) else presenter?.addToCart(goodsId, propertyId, buyNum)
                }
            })
    }

    /** 我要开团: opens a group buy on the specification, then buys it as that group buy's order. */
    private fun openGroupBuy(propertyId: String?, buyNum: Int) {
        val bean = ApiOpenGroupBuyBean()
        bean.goodsId = goodsId
        bean.goodsPropertyId = propertyId
        GroupBuyService.getInstance().openGroupBuy(bean).subscribe(object : ErrorHandlingObserver<BaseBean<OpenGroupBuyBean>>() {
            // The returned assembleId, or null when the reply has no data, ties the pre-order to
            // the new group.
            override fun onNext(t: BaseBean<OpenGroupBuyBean>) = buyNow(propertyId, buyNum, t.data?.assembleId)
        })
    }

    private fun buyNow(propertyId: String?, buyNum: Int, assembleId: String? = null) {
        // Kept for onPreOrderSuccess, which passes it to WriteOrderActivity; a plain buy resets it
        // to null.
        this.assembleId = assembleId
        val goods = GoodsDetail()
        goods.goodsId = goodsId
        goods.goodsPropertyId = propertyId
        goods.num = buyNum
        val shopOrder = OrderAddDto()
        shopOrder.shopId = detail?.shopId
        shopOrder.shopName = detail?.shopName
        shopOrder.assembleId = assembleId
        shopOrder.goodsDetails = arrayListOf(goods)
        val bean = ApiAddOrderBean()
        // No address is chosen yet, so addressId is sent empty.
        bean.addressId = ""
        bean.orderAddDtos = arrayListOf(shopOrder)
        // For example goods X, specification P and quantity 2 become one shop order with one goods
        // line.
        presenter?.preOrder(bean)
    }

    override fun onAddToCartSuccess() {
        ToastUtils.showToast("加入购物车成功")
        // Subscribers to ShoppingCartChangeEvent hear of the added line.
        EventBus.getDefault().post(ShoppingCartChangeEvent(this))
    }

    override fun onPreOrderSuccess(data: PreOrderBean) {
        WriteOrderActivity.start(this, data, null, assembleId, null)
    }

    override fun onCollectChanged(collected: Boolean) {
        this.collected = collected
        // Only the label changes; the next tap reads collected to choose collect or cancel.
        goodsdetail_tv_collect.text = if (collected) "已收藏" else "收藏"
    }

    /** The goods' coupons in a sheet; a tap on one receives it. */
    override fun showCouponList(dataList: List<Coupon>?) {
        coupons.clear()
        // The list is replaced on each load, so after a receipt the sheet shows the reloaded
        // coupons.
        coupons.addAll(dataList ?: ArrayList())
        couponAdapter.notifyDataSetChanged()
        if (coupons.isEmpty()) {
            ToastUtils.showToast("暂无可领取的优惠券")
        } else if (couponSheet == null) {
            val list = RecyclerView(this)
            list.layoutManager = LinearLayoutManager(this)
            list.adapter = couponAdapter
            // Half the screen height tall.
            couponSheet = BottomDialog(this, resources.displayMetrics.heightPixels / 2).apply { setContentView(list) }
        }
        // Shown again after each reload, so it stays in front of the loading dialog of a receipt.
        if (coupons.isNotEmpty()) couponSheet!!.show()
    }

    override fun showLoadError(msg: String?) {}

    override fun onReceiveSuccess() {
        ToastUtils.showToast("领取成功")
        // The reload calls showCouponList again, which refreshes the sheet and shows it again.
        couponPresenter?.loadCouponList()
    }

    override fun showReceiveError(msg: String?) {}
}
