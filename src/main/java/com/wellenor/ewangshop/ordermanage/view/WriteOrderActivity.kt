/*
 * Lets the buyer confirm an order preview: one block per shop with that shop's coupon and remark,
 * the delivery address, the platform coupon and the amount, all submitted as one ApiAddOrderBean.
 * showPreOrder drives setup. It builds the shop list and shows the preview's address, or asks
 * PreOrderPresenter for addresses (answered in showAddresses). It then shows the total and asks
 * CouponListPresenter for the platform coupons usable at the shops' total (answered in showCoupons
 * or showError). Picking a shop coupon changes that total, so it also reloads the platform
 * coupons. The submit result arrives in submitView, which removes ordered cart lines, posts an
 * order-change event and moves on to paying.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.BottomDialog
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.view.AddressActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.coupon.CouponListPresenter
import com.wellenor.ewangshop.coupon.adapter.DialogCouponAdapter
import com.wellenor.ewangshop.event.AddressSelectEvent
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.event.ShoppingCartChangeEvent
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.model.JoinPortrait
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.PreOrderDto
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.GoodsDetail
import com.wellenor.ewangshop.model.api.OrderAddDto
import com.wellenor.ewangshop.module.contract.CouponListContract
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.ordermanage.adapter.WriteOrderAdapter
import com.wellenor.ewangshop.presenter.contract.PreOrderContract
import com.wellenor.ewangshop.presenter.contract.SubmitOrderContract
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter
import com.wellenor.ewangshop.presenter.order.SubmitOrderPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

/**
 * Confirms an order from its preview: the delivery address, one block per shop (shop coupon and
 * remark), the platform coupon and the amount; submitting creates the orders and goes on to pay.
 */
class WriteOrderActivity : AppBaseActivity(), PreOrderContract.PreOrderView, CouponListContract.View {
    companion object WriteOrderLauncher {
        val launcher get() = this

        fun start(context: Context, preOrder: PreOrderBean?, cartIds: String?, assembleId: String?, invitePortrait: JoinPortrait?) {
            // The extra keys must match those readExtras reads; PreOrderBean is read back with
            // getSerializable.
            context.startActivity(Intent(context, WriteOrderActivity::class.java).putExtra("preOrder", preOrder)
                .putExtra("cartIds", cartIds).putExtra("assembleId", assembleId).putExtra("invitePortrait", invitePortrait))
        }

        /**
         * With no cart ids, submitting deletes nothing from the cart, and every OrderAddDto gets a
         * null assembleId.
         */
        fun startWithPreOrder(context: Context, preOrder: PreOrderBean?) = start(context, preOrder, null, null, null)

        /** The order of goods exchanged in the points shop. */
        fun startExchange(context: Context, preOrder: PreOrderBean?) = context.startActivity(
            Intent(context, WriteOrderActivity::class.java).putExtra("preOrder", preOrder).putExtra("isExchangeGoods", true))
    }

    private var preOrder: PreOrderBean? = null
    private var assembleId: String? = null
    /** The cart lines this order is made of (joined with ","), when it comes from the cart. */
    private var cartIds: String? = null
    private var isExchangeGoods = false
    private var address: AddressBean? = null
    private var shops: ArrayList<PreOrderDto> = ArrayList()
    /**
     * Keyed by the block's position in shops; SparseArray.get gives null for a block never edited,
     * and submit sends that null.
     */
    private val remarks = SparseArray<String>()
    /**
     * The platform coupons usable at the current shops' total; showCoupons drops platformCoupon
     * when it is no longer among them.
     */
    private var platformCoupons: List<Coupon> = emptyList()
    private var platformCoupon: Coupon? = null
    private var preOrderPresenter: PreOrderPresenter? = null
    private var couponListPresenter: CouponListPresenter? = null
    private var submitOrderPresenter: SubmitOrderPresenter? = null
    private var shopAdapter: WriteOrderAdapter? = null

    /** The submit callbacks; a separate object, as each order view has its own presenter property. */
    private val submitView = object : SubmitOrderContract.SubmitOrderView {
        override fun setPresenter(presenter: SubmitOrderPresenter) {
            submitOrderPresenter = presenter
        }

        override fun onPaySuccess(payBean: PayBean?) {
            hideLoading()
            // Only a launch from the cart carries cartIds, and those lines are removed only once
            // the orders have been created.
            cartIds?.let { leaveCart(it) }
            EventBus.getDefault().post(OrderStatusChangeEvent(this@WriteOrderActivity))
            // An exchange paid with points alone has no cash to pay.
            if (isExchangeGoods && payBean?.totalAmount?.signum() == 0) PaySuccessActivity.start(this@WriteOrderActivity)
            else PayActivity.start(this@WriteOrderActivity, payBean ?: return, false)
            finish()
        }

        override fun showLoading() = this@WriteOrderActivity.showLoading()

        override fun hideLoading() = this@WriteOrderActivity.hideLoading()
    }

    override fun getLayoutId() = R.layout.activity_write_order

    override fun readExtras(bundle: Bundle?) {
        preOrder = bundle?.getSerializable("preOrder") as PreOrderBean?
        assembleId = bundle?.getString("assembleId")
        cartIds = bundle?.getString("cartIds")
        // Comparing with true turns a missing bundle or extra into false.
        isExchangeGoods = bundle?.getBoolean("isExchangeGoods") == true
    }

    override fun initPresenter() {
        // None of the presenters is kept here; the three fields are set only through the
        // setPresenter overrides and submitView.setPresenter.
        PreOrderPresenter(this)
        CouponListPresenter(this)
        SubmitOrderPresenter(submitView)
    }

    override fun setPresenter(presenter: PreOrderPresenter) {
        preOrderPresenter = presenter
    }

    override fun setPresenter(presenter: CouponListPresenter) {
        couponListPresenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("确认订单").setLeftIcon(R.drawable.ic_back)
        // The launch preview goes through the same callback a presenter result uses, so address,
        // total and coupon loading start the same way.
        showPreOrder(preOrder)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        findViewById<View>(R.id.writeorder_ll_address).setOnClickListener {
            // The class name is the tag onAddressSelected matches, so address picks meant for
            // other screens are ignored.
            AddressActivity.startWithTag(this, WriteOrderActivity::class.java.name)
        }
        findViewById<View>(R.id.writeorder_ll_coupon).setOnClickListener {
            // With no usable platform coupon the row does nothing; the sheet's none option sets
            // platformCoupon to null.
            if (platformCoupons.isNotEmpty()) {
                chooseCoupon(platformCoupons) { coupon ->
                    platformCoupon = coupon
                    showTotal()
                }
            }
        }
        findViewById<View>(R.id.writeorder_btn_submit).setOnClickListener { submit() }
    }

    override fun showPreOrder(preOrder: PreOrderBean?) {
        hideLoading()
        // The adapter and useShopCoupon share this list, so coupon edits on its items reach both
        // the blocks and shopsTotal. A null preview gives an empty list and a total of 0.00.
        shops = preOrder?.preOrderDtos ?: ArrayList()
        val recyclerView = findViewById<RecyclerView>(R.id.writeorder_rv_shops)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        shopAdapter = WriteOrderAdapter(shops, isExchangeGoods)
        shopAdapter!!.setOrderItemListener(object : WriteOrderAdapter.OrderItemListener {
            override fun onRemarksChanged(position: Int, remarks: String) {
                this@WriteOrderActivity.remarks.put(position, remarks)
            }

            override fun onCouponClick(position: Int) {
                // A position outside shops is ignored rather than throwing.
                val shop = shops.getOrNull(position) ?: return
                val coupons = shop.shopCouponCategoryList
                if (!coupons.isNullOrEmpty()) {
                    chooseCoupon(coupons) { coupon -> useShopCoupon(position, shop, coupon) }
                }
            }
        })
        recyclerView.adapter = shopAdapter
        // An address in the preview takes precedence; only without one are the user's addresses
        // loaded.
        if (preOrder?.address != null) {
            showAddress(preOrder.address)
        } else {
            preOrderPresenter?.loadAddresses()
        }
        // The total is shown before the coupons arrive; showCoupons and showError show it again.
        showTotal()
        loadPlatformCoupons()
    }

    /** Without an address in the preview: the default one, else the first. */
    override fun showAddresses(addresses: List<AddressBean>?) {
        // For [A with isDefault "0", B with "1"] B is shown; for [A] alone, A; a null or empty
        // list shows the no-address view.
        showAddress(addresses?.firstOrNull { it.isDefault == "1" } ?: addresses?.firstOrNull())
    }

    private fun showAddress(bean: AddressBean?) {
        address = bean
        findViewById<View>(R.id.writeorder_tv_no_address).visibility = if (bean == null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.writeorder_ll_address_info).visibility = if (bean == null) View.GONE else View.VISIBLE
        if (bean != null) {
            findViewById<TextView>(R.id.writeorder_tv_username).text = bean.addressee
            findViewById<TextView>(R.id.writeorder_tv_userphone).text = bean.addresseePhone
            findViewById<TextView>(R.id.writeorder_tv_address).text = bean.addrDetail
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressSelected(event: AddressSelectEvent) {
        if (event.tag == WriteOrderActivity::class.java.name) {
            showAddress(event.bean)
        }
    }

    /** A shop coupon picked (null: none) changes that block's deduction and the platform coupons usable. */
    private fun useShopCoupon(position: Int, shop: PreOrderDto, coupon: Coupon?) {
        shop.shopCouponId = coupon?.id
        // Without a coupon the deduction is "0.00", so shopsTotal subtracts nothing for this
        // block.
        shop.maxCouponMoney = coupon?.amount ?: "0.00"
        shop.shopCouponStatus = if (coupon == null) "1" else "0"
        shopAdapter?.notifyItemChanged(position)
        showTotal()
        // Which platform coupons apply depends on shopsTotal, which the new deduction has just
        // changed.
        loadPlatformCoupons()
    }

    /** The shops' blocks after their shop coupons. */
    private fun shopsTotal(): BigDecimal {
        // Adds each block's totalNum less its maxCouponMoney. If scalePrice gives 100.00 less
        // 10.00 and 50.00 less 0.00, the result is 140.00. The platform coupon is not subtracted
        // here.
        var total = BigDecimal.ZERO.setScale(2)
        for (shop in shops) {
            total = total.add(PriceFormatter.scalePrice(shop.totalNum)).subtract(PriceFormatter.scalePrice(shop.maxCouponMoney))
        }
        return total
    }

    private fun showTotal() {
        val couponMoney = platformCoupon?.let { PriceFormatter.scalePrice(it.amount) } ?: BigDecimal.ZERO
        findViewById<TextView>(R.id.writeorder_tv_total).text =
            "¥ " + shopsTotal().subtract(couponMoney).max(BigDecimal.ZERO).setScale(2).toPlainString()
        findViewById<TextView>(R.id.writeorder_tv_coupon).text = when {
            platformCoupon != null -> "-¥ " + PriceFormatter.formatPrice(platformCoupon!!.amount)
            platformCoupons.isEmpty() -> "无可用优惠券"
            else -> "${platformCoupons.size}张可用"
        }
    }

    private fun loadPlatformCoupons() {
        // The amount sent is the total after shop coupons and before any platform coupon.
        couponListPresenter?.loadCoupons(shopsTotal().toPlainString())
    }

    /** The platform coupons usable now; a chosen one that no longer is gets dropped. */
    override fun showCoupons(list: List<Coupon>?) {
        platformCoupons = list ?: emptyList()
        // If coupon "7" was chosen and the new list lacks it, platformCoupon becomes null and the
        // total rises again; with none chosen, nothing changes.
        if (platformCoupons.none { it.id == platformCoupon?.id }) {
            platformCoupon = null
        }
        showTotal()
    }

    override fun showError(msg: String?) {
        // After a failed load no platform coupon is offered or applied, so the total is the shops'
        // total alone.
        platformCoupons = emptyList()
        platformCoupon = null
        showTotal()
    }

    /** A sheet of the coupons; picking one (or "不使用优惠券", null) hands it to onPicked. */
    private fun chooseCoupon(coupons: List<Coupon>, onPicked: (Coupon?) -> Unit) {
        val dialog = BottomDialog(this, resources.getDimensionPixelSize(R.dimen.dp_500))
        val root = View.inflate(this, R.layout.dialog_write_order_coupon, null)
        dialog.setContentView(root)
        val recyclerView = root.findViewById<RecyclerView>(R.id.writeordercoupon_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets a copy; click positions still index coupons because the copy keeps the
        // same order.
        val adapter = DialogCouponAdapter(coupons.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            onPicked(coupons[position])
        }
        recyclerView.adapter = adapter
        root.findViewById<View>(R.id.writeordercoupon_tv_none).setOnClickListener {
            dialog.dismiss()
            onPicked(null)
        }
        dialog.show()
    }

    /** Ordered cart lines leave the cart, and the cart page reloads. */
    private fun leaveCart(ids: String) {
        // onPaySuccess finishes right after calling this and the callback may run later, so it
        // holds the application context rather than the activity.
        val context = applicationContext
        // A failed delete reaches no onNext, so the cart page is not told to reload.
        ShopRepository.getInstance().deleteCartItems(ids).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
            override fun onNext(t: BaseBean<Any>) = EventBus.getDefault().post(ShoppingCartChangeEvent(context))
        })
    }

    private fun submit() {
        val chosen = address
        if (chosen == null) {
            ToastUtils.show("请选择收货地址")
            return
        }
        val bean = ApiAddOrderBean()
        bean.addressId = chosen.id
        bean.platformCouponId = platformCoupon?.id
        bean.isExchangeGoods = isExchangeGoods
        // One OrderAddDto per shop block in list order, so index lines up with the remarks keys.
        bean.orderAddDtos = shops.mapIndexed { index, shop ->
            val dto = OrderAddDto()
            dto.shopId = shop.shopsId
            dto.shopName = shop.shopsName
            dto.assembleId = assembleId
            dto.remarks = remarks.get(index)
            dto.shopCouponId = shop.shopCouponId
            dto.goodsDetails = shop.orderGoodsDtos.orEmpty().map { goods ->
                val detail = GoodsDetail()
                detail.goodsId = goods.goodsId
                detail.goodsPropertyId = goods.goodsPropertyId
                // A quantity of "3" becomes 3, while a null or non-numeric value becomes 0.
                detail.num = goods.amount?.toIntOrNull() ?: 0
                detail
            }
            dto
        }
        // This loading is hidden again in submitView.onPaySuccess.
        showLoading()
        submitOrderPresenter?.submitOrder(bean)
    }
}
