/*
 * Shows one order's details and lets the user act on it: pay, cancel with a reason, confirm
 * receipt, delete, change the address, track logistics, chat with the shop or open it. The order
 * id arrives as the "orderId" intent extra written by start. onResume, pull-to-refresh, countdown
 * expiry and the cancel, confirm-receipt and address-change success callbacks all ask the detail
 * presenter to reload it. Each reload lands in onOrderLoaded, which binds header, prices and
 * timestamps in bindOrderInfo, rebuilds the goods list and picks the bottom action bar from the
 * status code. Actions that change the order go through the common presenter, and the countdowns
 * for statuses "1" and "3" are kept in countDownMap so onDestroy can cancel them.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.gson.Gson
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ClipboardUtils
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.TimeFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.BottomDialog
import com.raldaro.widgetlib.DialogHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.view.AddressActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.network.MessageRepository
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.event.AddressSelectEvent
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.event.RefundAlertEvent
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.TorderGoods
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.model.api.ApiRyGroupBean
import com.wellenor.ewangshop.ordermanage.adapter.OrderDetailGoodsAdapter
import com.wellenor.ewangshop.presenter.OrderStatusMapper
import com.wellenor.ewangshop.presenter.RefundReasonProvider
import com.wellenor.ewangshop.presenter.contract.OrderCommonContract
import com.wellenor.ewangshop.presenter.contract.OrderDetailContract
import com.wellenor.ewangshop.presenter.order.OrderCommonPresenter
import com.wellenor.ewangshop.presenter.order.OrderDetailPresenter
import com.wellenor.ewangshop.refund.adapter.RefundReasonAdapter

import io.rong.imkit.RongIM

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailActivity : AppBaseActivity(), OrderDetailContract.OrderDetailView, OrderCommonContract.OrderCommonView {

    /**
     * Every reload and order action uses this with !!. It holds "" when the extra is missing,
     * because readExtras passes a default, and is null only if readExtras receives a null bundle.
     */
    private var orderId: String? = null
    /**
     * Goods of the last bound order. The item click handler indexes it by adapter position, so it
     * must be replaced together with the adapter, as bindGoodsList does.
     */
    private var dataList: List<TorderGoods>? = null
    private var orderDetailPresenter: OrderDetailPresenter? = null
    /**
     * Last order that had at least one goods item. onOrderLoaded leaves it unchanged when a reload
     * returns null or an empty list, so click handlers may still see the previous order.
     */
    private var order: OrderBean? = null
    private var orderCommonPresenter: OrderCommonPresenter? = null
    /**
     * The one live countdown for status "1" or "3". It is cancelled before every rebind so two
     * timers never write to the same TextView.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Pending-success flag. Success callbacks set it together with toastMsg before reloading.
     * onOrderLoaded consumes it once, posting OrderStatusChangeEvent and showing toastMsg, then
     * clears it.
     */
    private var isShowToast: Boolean = false
    /**
     * Only user_id is read from this store, by the customer-service click.
     */
    private val spUtils = SpUtils.getInstance("USER_INFO")
    private var toastMsg = ""
    /**
     * Timers are keyed by the hash code of the countdown TextView. That key is the same on every
     * bind, so a new timer replaces the stored one, and onDestroy cancels whatever remains.
     */
    private var countDownMap = SparseArray<CountDownTimer>()

    //点击收货tip
    private var refundAlertStr = "是否确认收货？"

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * The presenters are built but not kept here. orderDetailPresenter and orderCommonPresenter
     * stay null until the matching setPresenter overload is called, and every ?. call on them does
     * nothing until then.
     */
    override fun initPresenter() {
        OrderDetailPresenter(this)
        OrderCommonPresenter(this)
    }

    /**
     * The key must match the one written by start in the companion object.
     */
    override fun readExtras(bundle: Bundle?) {
        orderId = bundle?.getString("orderId", "")
    }

    /**
     * Follows the same pattern as the other success callbacks: queue the toast, then reload so the
     * new address is bound from the returned order.
     */
    override fun onAddressChanged() {
        isShowToast = true
        toastMsg = "修改地址成功"
        orderDetailPresenter?.loadOrderDetail(orderId!!)
    }

    override fun setPresenter(presenter: OrderDetailPresenter) {
        this.orderDetailPresenter = presenter
    }

    /**
     * The edit link of the included address block is hidden because the address changes only
     * through the change-address button. The loading view stays up until onOrderLoaded calls
     * finishLoading.
     */
    override fun initView() {
        getToolbarHelper()!!.setTitle("订单详情").setLeftIcon(R.drawable.ic_back)
        findViewById<TextView>(R.id.address_tv_edit).visibility = View.GONE
        showLoadingView()
    }

    /**
     * Runs after every reload. The timer is cancelled and the pending toast shown before the empty
     * check, so a reload that returns no goods still stops the countdown and still reports the
     * earlier success.
     */
    override fun onOrderLoaded(order: OrderBean?) {
        finishLoading()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        if (isShowToast) {
            EventBus.getDefault().post(OrderStatusChangeEvent(this))
            ToastUtils.showToast(toastMsg)
            isShowToast = false
        }
        // A null order and a null goods list both become an empty list here, so one size check
        // sends either case to the empty state.
        val orderGoodsList = order?.torderGoodsList ?: ArrayList()
        if (order == null || orderGoodsList.size <= 0) {
            showEmpty()
            return
        }
        // bindOrderInfo reads this field, not the parameter, so the assignment must come before
        // it.
        this.order = order
        bindOrderInfo()
        bindGoodsList(order)
        updateActionButtons(order.orderStatus)

    }

    override fun setPresenter(presenter: OrderCommonPresenter) {
        this.orderCommonPresenter = presenter
    }

    /**
     * A new adapter is made on each reload with the current status code. Clicking an item opens
     * that goods' detail page by its goodsId, which must be non-null.
     */
    private fun bindGoodsList(order: OrderBean) {
        dataList = order.torderGoodsList
        orderdetail_rv_goods.layoutManager = LinearLayoutManager(this)
        var orderDetailGoodsAdapter = OrderDetailGoodsAdapter(dataList, order.orderStatus)
        orderdetail_rv_goods.adapter = orderDetailGoodsAdapter
        orderdetail_rv_goods.isNestedScrollingEnabled = false
        orderDetailGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailActivity.start(this@OrderDetailActivity, dataList!![position].goodsId!!)
        }
    }


    //绑定订单数据
    private fun bindOrderInfo() {

        // For status "1", handleOrderRemainTime is seconds. For example, 90 gives a 90000 ms timer
        // that ticks each second, and at zero onFinish reloads so the next onOrderLoaded rebinds
        // from fresh data.
        if (order?.orderStatus == "1") {
            orderdetail_tv_order_status.text = "等待买家付款"
            orderdetail_tv_auto_receivegoods_time.visibility = View.VISIBLE
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            // The !! means a status "1" or "3" order must carry this value. Zero or a negative
            // value skips the timer and shows the all-zero label.
            if (order?.handleOrderRemainTime!! > 0) {
                countDownTimer = object : CountDownTimer(order?.handleOrderRemainTime!! * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (order != null) {
                            // Writing the seconds left back keeps the model in step with the
                            // label. The integer division truncates, so a tick at 45500 ms stores
                            // 45.
                            order?.handleOrderRemainTime = millisUntilFinished / 1000
                        }
                        // Guards the write in case the synthetic view lookup yields null.
                        if (orderdetail_tv_auto_receivegoods_time != null) {
                            orderdetail_tv_auto_receivegoods_time.text = "剩余${TimeFormatter.formatDuration(millisUntilFinished)}"
                        }
                    }

                    override fun onFinish() {
                        orderdetail_tv_auto_receivegoods_time.text = "剩余00时00分00秒"
                        orderDetailPresenter?.loadOrderDetail(orderId!!)
                    }
                }.start()

                countDownMap.put(orderdetail_tv_auto_receivegoods_time.hashCode(), countDownTimer)
            } else {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                orderdetail_tv_auto_receivegoods_time.text = "剩余00时00分00秒"
            }
        } else if (order?.orderStatus == "3") {
            orderdetail_tv_order_status?.text = OrderStatusMapper.getStatusText(order?.orderStatus)
            orderdetail_tv_auto_receivegoods_time.visibility = View.VISIBLE
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (order?.handleOrderRemainTime!! > 0) {
                countDownTimer = object : CountDownTimer(order?.handleOrderRemainTime!! * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (order != null) {
                            order?.handleOrderRemainTime = millisUntilFinished / 1000
                        }
                        if (orderdetail_tv_auto_receivegoods_time != null) {
                            orderdetail_tv_auto_receivegoods_time.text = "剩余${TimeFormatter.formatDuration(millisUntilFinished)}自动确认收货"
                        }
                    }

                    override fun onFinish() {
                        orderdetail_tv_auto_receivegoods_time.text = "剩余00时00分00秒自动确认收货"
                        orderDetailPresenter?.loadOrderDetail(orderId!!)
                    }
                }.start()

                countDownMap.put(orderdetail_tv_auto_receivegoods_time.hashCode(), countDownTimer)
            } else {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                orderdetail_tv_auto_receivegoods_time.text = "剩余00时00分00秒自动确认收货"
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (orderdetail_tv_order_status != null) {
                orderdetail_tv_order_status?.text = OrderStatusMapper.getStatusText(order?.orderStatus)
            }
            if (!TextUtils.isEmpty(order?.cancelReason)) {
                if (order?.orderStatus != "9") {
                    orderdetail_tv_auto_receivegoods_time.visibility = View.VISIBLE
                    orderdetail_tv_auto_receivegoods_time.text = "原因：" + order?.cancelReason
                } else {
                    orderdetail_tv_auto_receivegoods_time.visibility = View.GONE
                }
            } else {
                orderdetail_tv_auto_receivegoods_time.visibility = View.GONE
            }
        }
        // temporaryAddress holds an AddressBean as JSON. The detail line is preferred; otherwise
        // province, city, area and district texts are joined with no separator. When the field is
        // empty, the address views keep whatever they showed before.
        if (!TextUtils.isEmpty(order?.temporaryAddress)) {
            var address = Gson().fromJson(order?.temporaryAddress, AddressBean::class.java)
            findViewById<TextView>(R.id.address_tv_username).text = address.addressee
            findViewById<TextView>(R.id.address_tv_userphone).text = address.addresseePhone
            findViewById<TextView>(R.id.address_tv_useraddress).text = if (!TextUtils.isEmpty(address.addrDetail)) address.addrDetail else (address.provinceText + address.cityText + address.areaText + address.districtText)
        }
        orderdetail_tv_shopname.text = order?.shopsName
        orderdetail_tv_goods_total.text = "¥ " + PriceFormatter.formatPrice(order?.goodsMoney)
        orderdetail_tv_transport_money.text = "¥ " + PriceFormatter.formatPrice(order?.totalFare)
        // realPayNum must parse as a BigDecimal, and null falls back to "0.00". For example,
        // "12.50" shows price plus points, while "0.00" shows points only.
        if (order?.isIntegralOrder == "1") {
            //混合支付 大于0
            val realPayNum = order?.realPayNum ?: "0.00"
            val hasCashPart = BigDecimal(realPayNum).compareTo(BigDecimal.valueOf(0)) > 0
            if (hasCashPart) {
                if (orderdetail_tv_real_pay_money != null) {
                    orderdetail_tv_real_pay_money.text = "¥ ${PriceFormatter.formatPrice(order?.realPayNum)}+${order?.integralNum}积分"
                }
            } else {
                if (orderdetail_tv_real_pay_money != null) {
                    orderdetail_tv_real_pay_money.text = "${order?.integralNum}积分"
                }

            }
        } else {
            orderdetail_tv_real_pay_money.text = "¥ " + PriceFormatter.formatPrice(order?.realPayNum)
        }
        // Platform and shop coupons are summed as BigDecimal. stripTrailingZeros turns 5.00 + 3.50
        // into 8.5, and toPlainString prints 10.00 as "10" rather than the "1E+1" that stripping
        // alone would give.
        orderdetail_tv_couponmoney.text = "-¥ " + PriceFormatter.scalePrice(order?.platformCouponMoney).add(PriceFormatter.scalePrice(order?.shopCouponMoney)).stripTrailingZeros().toPlainString()
        orderdetail_tv_order_number.text = order?.orderId
        orderdetail_tv_order_time.text = order?.orderTime
        // The pay-time, delivery-time and remark rows hide when their value is empty; the
        // placeholder text is still written into the hidden view.
        if (TextUtils.isEmpty(order?.payTime)) {
            orderdetail_ll_pay_time.visibility = View.GONE
            orderdetail_tv_pay_time.text = "暂无"
        } else {
            orderdetail_ll_pay_time.visibility = View.VISIBLE
            orderdetail_tv_pay_time.text = order?.payTime
        }

        if (TextUtils.isEmpty(order?.deliveryTime)) {
            orderdetail_ll_sendgoods_time.visibility = View.GONE
            orderdetail_tv_sendgoods_time.text = "暂无"
        } else {
            orderdetail_ll_sendgoods_time.visibility = View.VISIBLE
            orderdetail_tv_sendgoods_time.text = order?.deliveryTime
        }

        if (TextUtils.isEmpty(order?.orderRemark)) {
            orderdetail_ll_remark.visibility = View.GONE
            orderdetail_tv_remark.text = "暂无"
        } else {
            orderdetail_ll_remark.visibility = View.VISIBLE
            orderdetail_tv_remark.text = order?.orderRemark
        }

        // INVISIBLE rather than GONE keeps the pingou view's space, so the layout does not shift
        // between orders.
        if (order?.assembleId.isNullOrEmpty()) {
            pingou.visibility = View.INVISIBLE
        } else {
            pingou.visibility = View.VISIBLE
        }

    }

    // Shows the action bar that fits the given order status
    private fun updateActionButtons(orderStatus: String?) {
        // Every branch sets each bar explicitly, so a reload that changes status never leaves the
        // previous bar showing. "2" and "3" share the wait-goods bar and differ only in the
        // confirm-receipt button. "9" and "4" both show the trade-completed bar, "8" shows delete,
        // and unknown or null codes hide all bars.
        when (orderStatus) {
            "1" -> { //待付款
                orderdetail_ll_wait_pay.visibility = View.VISIBLE
                orderdetail_ll_wait_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.GONE
            }
            "2" -> { //待发货
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.VISIBLE
                orderdetail_btn_confirm_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.GONE
            }
            "3" -> { //已发货
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.VISIBLE
                orderdetail_btn_confirm_goods.visibility = View.VISIBLE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.GONE
            }
            "9" -> {
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.VISIBLE
            }
            "8" -> {
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.VISIBLE
                orderdetail_ll_trade_completed.visibility = View.GONE
            }
            "4" -> {
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.VISIBLE
            }
            else -> {
                orderdetail_ll_wait_pay.visibility = View.GONE
                orderdetail_ll_wait_goods.visibility = View.GONE
                orderdetail_ll_wait_evaluate.visibility = View.GONE
                orderdetail_ll_del_order.visibility = View.GONE
                orderdetail_ll_trade_completed.visibility = View.GONE
            }
        }
    }

    /**
     * Posts the status event so other screens can refresh, then closes this screen right away
     * (the toast is shown here, as no reload follows).
     */
    override fun onDeleteOrderSuccess() {
        ToastUtils.showToast("删除订单成功")
        EventBus.getDefault().post(OrderStatusChangeEvent(this))
        this.finish()
    }

    /**
     * Walks the sparse array by index, using keyAt to fetch each slot. With one fixed key, this
     * cancels only the latest timer stored.
     */
    fun cancelAllTimers() {
        for (i in 0 until countDownMap.size()) {
            val timer = countDownMap.get(countDownMap.keyAt(i))
            timer?.cancel()
        }
    }

    /**
     * Queues the toast and reloads. onOrderLoaded then shows the toast and posts
     * OrderStatusChangeEvent to other subscribers.
     */
    override fun onConfirmReceiptSuccess() {
        this.isShowToast = true
        this.toastMsg = "确认收货成功"
        orderDetailPresenter?.loadOrderDetail(orderId!!)
    }

    /**
     * Receives every posted event type on the main thread and filters by type. An address pick
     * counts only when its tag equals OrderDetailActivity.javaClass.name, the same value the
     * change-address click passes to AddressActivity.startWithTag, and only when orderId is
     * non-empty. The change is sent only after the user confirms the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusOrderDetailListener(event: Any) {
        if (event is AddressSelectEvent) {
            if (event.tag == OrderDetailActivity.javaClass.name) {
                if (!TextUtils.isEmpty(orderId)) {
                    DialogHelper.getInstance().showConfirm(this@OrderDetailActivity, "确认修改收货地址吗？", object : DialogHelper.Callback {
                        override fun onConfirm() {
                            showLoading()
                            orderCommonPresenter?.changeAddress(orderId!!, event.bean.id!!)
                        }

                        override fun onCancel() {

                        }
                    })
                }
            }
        } else if (event is RefundAlertEvent) {
            // Swaps the confirm-receipt prompt for one warning that confirming closes pending
            // returns or refunds. Nothing here switches it back while this screen lives.
            refundAlertStr = "此订单中有退货或退款的商品\n确认收货将关闭退货退款"
        }
    }

    /**
     * Queues the toast and reloads, the same path as confirm-receipt success.
     */
    override fun onCancelOrderSuccess() {
        this.isShowToast = true
        this.toastMsg = "取消订单成功"
        orderDetailPresenter?.loadOrderDetail(orderId!!)
    }

    /**
     * Timers are cancelled before base teardown, so no tick or onFinish reload runs against a
     * destroyed screen.
     */
    override fun onDestroy() {
        cancelAllTimers()
        super.onDestroy()
    }

    /**
     * Reloads on every return to the screen, including the first show, and that reload is what
     * clears the initial loading view. It also refreshes the order after screens opened from here
     * close.
     */
    override fun onResume() {
        super.onResume()
        orderDetailPresenter?.loadOrderDetail(orderId!!)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { this.finish() }
        // Pull-to-refresh uses the same reload, so its result also goes through onOrderLoaded.
        getSwipeRefreshLayout()?.setOnRefreshListener { orderDetailPresenter?.loadOrderDetail(orderId!!) }
        // Needs both the shop id and the stored user id. It asks the message repository for a
        // group of user and shop, then opens a RongIM group chat whose id is the returned data
        // string, titled with the shop name.
        orderdetail_ll_customer_service.setOnClickListener {
            if (TextUtils.isEmpty(order?.shopsId)) {
                ToastUtils.showToast("店铺信息有误，无法联系商家")
                return@setOnClickListener
            }
            val userId = spUtils.getString("user_id", "")
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showToast("用户信息有误，请重新登录")
                return@setOnClickListener
            }
            showLoading()
            var createGroupBean = ApiRyGroupBean()
            createGroupBean.memberId = userId
            createGroupBean.joinId = order?.shopsId
            createGroupBean.shopsId = order?.shopsId
            createGroupBean.shopsName = order?.shopsName
            MessageRepository.getInstance().createGroup(createGroupBean)
                    .subscribe(object : ErrorHandlingObserver<BaseBean<String>>() {
                        override fun onNext(t: BaseBean<String>) {
                            hideLoading()
                            RongIM.getInstance().startGroupChat(this@OrderDetailActivity, t.data, order?.shopsName)

                        }

                        // Only ApiException messages reach the user; other errors are left to the
                        // base observer. Loading is hidden on both the success and the error path.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (e is ApiException) {
                                if (!TextUtils.isEmpty(e.errorMsg)) {
                                    ToastUtils.showToast(e.errorMsg)
                                }
                            }
                            hideLoading()
                        }
                    })


        }

        orderdetail_ll_go_shop.setOnClickListener {
            if (order == null) {
                ToastUtils.showToast("详情信息有误")
                return@setOnClickListener
            }
            // Only a null order is caught above, so the loaded order must carry a shop id for the
            // !! to pass.
            ShopActivity.start(this@OrderDetailActivity, order?.shopsId!!, order?.shopsName)
        }
        orderdetail_btn_pay.setOnClickListener {
            // The amount comes from realPayNum through scaleZeroPrice, and the address line is
            // built the same way as in bindOrderInfo. A missing order id is sent as "".
            var payBean: PayBean? = PayBean()
            payBean?.totalAmount = PriceFormatter.scaleZeroPrice(order?.realPayNum) //实际付款金额
            if (!TextUtils.isEmpty(order?.temporaryAddress)) {
                var addressBean = Gson().fromJson(order?.temporaryAddress, AddressBean::class.java)
                payBean?.addressDetail = if (!TextUtils.isEmpty(addressBean.addrDetail)) addressBean.addrDetail else (addressBean.provinceText + addressBean.cityText + addressBean.areaText + addressBean.districtText)
            }
            payBean?.orderId = order?.orderId ?: ""
            PayActivity.start(this@OrderDetailActivity, payBean!!, true)
        }
        orderdetail_btn_change_address.setOnClickListener {
            // This tag is what ties the picked address back to eventbusOrderDetailListener.
            AddressActivity.startWithTag(this@OrderDetailActivity, OrderDetailActivity.javaClass.name)
        }

        orderdetail_btn_look_logistics.setOnClickListener {
            // A null orderId is passed as "", and both logistics buttons share queryLogistics.
            queryLogistics(orderId ?: "")
        }
        orderdetail_trade_btn_look_logistics.setOnClickListener {
            queryLogistics(orderId ?: "")
        }
        orderdetail_btn_cancel_order.setOnClickListener {
            // Reuses the refund-reason sheet layout with cancel-order titles. Tapping a reason
            // clears every flag, marks that one alone as selected, redraws the list and asks for
            // confirmation. Confirming closes the sheet and sends that reason, or "" if it has
            // none, to cancelOrder.
            val customBottomDialog = BottomDialog(this@OrderDetailActivity, resources.getDimensionPixelSize(R.dimen.dp_500))
            val rootView = View.inflate(this@OrderDetailActivity, R.layout.view_refund_reason, null)
            customBottomDialog.setContentView(rootView)
            customBottomDialog.show()
            val mRefundReasonList = RefundReasonProvider.getReasons()
            val cancelFrame = rootView.findViewById<FrameLayout>(R.id.refundreason_fl_close)
            val titleView = rootView.findViewById<TextView>(R.id.refundreason_tv_title)
            val contentView = rootView.findViewById<TextView>(R.id.refundreason_tv_des)
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.refundreason_rv_select)
            titleView.text = "取消订单"
            contentView.text = "请选择取消订单的原因"
            recyclerView.layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            val mRefundReasonAdapter = RefundReasonAdapter(mRefundReasonList, "0")
            recyclerView.adapter = mRefundReasonAdapter
            recyclerView.isNestedScrollingEnabled = false
            cancelFrame.setOnClickListener { customBottomDialog.dismiss() }
            mRefundReasonAdapter.setOnItemClickListener { adapter, view, position ->
                for (reason in mRefundReasonList) {
                    reason.selected = false
                }
                mRefundReasonList[position].selected = true
                mRefundReasonAdapter.setNewData(mRefundReasonList)
                DialogHelper.getInstance().showConfirm(this@OrderDetailActivity, "确认取消订单吗", object : DialogHelper.Callback {
                    override fun onConfirm() {
                        customBottomDialog.dismiss()
                        showLoading()
                        orderCommonPresenter?.cancelOrder(orderId!!, mRefundReasonList[position].reason
                                ?: "")
                    }

                    override fun onCancel() {

                    }
                })
            }
        }
        // The prompt is read at click time, so it reflects any RefundAlertEvent already received.
        // Confirming submits an ApiOrderBean with only orderId set.
        orderdetail_btn_confirm_goods.setOnClickListener {
            DialogHelper.getInstance().showConfirm(this@OrderDetailActivity, refundAlertStr, object : DialogHelper.Callback {
                override fun onConfirm() {
                    showLoading()
                    val submitBean = ApiOrderBean()
                    submitBean.orderId = orderId
                    orderCommonPresenter?.submitOrder(submitBean)
                }

                override fun onCancel() {

                }
            })
        }
        // On success, onDeleteOrderSuccess closes the screen instead of reloading.
        orderdetail_btn_del_order.setOnClickListener {
            DialogHelper.getInstance().showConfirm(this@OrderDetailActivity, "确认删除订单吗？", object : DialogHelper.Callback {
                override fun onConfirm() {
                    showLoading()
                    orderCommonPresenter?.deleteOrder(orderId!!)
                }

                override fun onCancel() {

                }
            })
        }
        // Copies the trimmed text of the order-number view, which bindOrderInfo fills from
        // order.orderId.
        findViewById<TextView>(R.id.orderdetail_tv_copy).setOnClickListener {
            ClipboardUtils.copyText(this@OrderDetailActivity, findViewById<TextView>(R.id.orderdetail_tv_order_number).text.toString().trim())
        }
    }

    /**
     * Exactly one logistics record opens its detail page directly. Zero records, a null list or
     * several records open the list page by orderId instead.
     */
    private fun queryLogistics(orderId: String) {
        showLoading()
        OrderRepositoryImpl.getInstance().getLogisticsList(orderId).subscribe(object : ErrorHandlingObserver<BaseListBean<LogisticsBean>>() {
            override fun onNext(t: BaseListBean<LogisticsBean>) {
                hideLoading()
                val logisticsList = t.getData()
                if (logisticsList != null && logisticsList.size > 0) {
                    if (logisticsList.size == 1) {
                        LogisticsDetailActivity.start(this@OrderDetailActivity, orderId, logisticsList[0])
                    } else {
                        LogisticsListActivity.start(this@OrderDetailActivity, orderId)
                    }
                } else {
                    LogisticsListActivity.start(this@OrderDetailActivity, orderId)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException) {
                    if (!TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
                }
                hideLoading()
            }
        })
    }

    /**
     * Messages passed to this view are ignored.
     */
    override fun onMessage(message: String?) {

    }


    companion object {

        /**
         * The extra key must match the one readExtras reads, otherwise orderId becomes "".
         */
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }
}
