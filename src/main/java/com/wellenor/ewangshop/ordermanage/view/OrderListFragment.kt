/*
 * Lists the orders of one status tab page by page and runs each order's actions. The tab index
 * from newInstance picks the status filter; load() records the page and asks OrderListPresenter,
 * which answers through showOrderList. Row buttons go through onAction: plain requests run via
 * send(), state changes go to OrderCommonPresenter after confirm(), and each success calls done().
 * done() posts OrderStatusChangeEvent, so every registered tab reloads page one. An address change
 * takes two steps: addressOrderId is remembered, then used by the next AddressChangeEvent.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.BottomDialog
import com.raldaro.widgetlib.DialogHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.view.AddressActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.evaluate.view.AddEvaluateActivity
import com.wellenor.ewangshop.event.AddressChangeEvent
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.model.OrderListBean
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.api.ApiOrderBean
import com.wellenor.ewangshop.model.api.ApiOrderListBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.ordermanage.adapter.OrderListAdapter
import com.wellenor.ewangshop.presenter.RefundReasonProvider
import com.wellenor.ewangshop.presenter.contract.OrderCommonContract
import com.wellenor.ewangshop.presenter.contract.OrderListContract
import com.wellenor.ewangshop.presenter.order.OrderCommonPresenter
import com.wellenor.ewangshop.presenter.order.OrderListPresenter
import com.wellenor.ewangshop.refund.adapter.RefundReasonAdapter
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** One status tab of my orders: the orders page by page, each with the actions of its status. */
class OrderListFragment : Fragment(), OrderListContract.OrderListView, OrderCommonContract.OrderCommonView {

    override var presenter: OrderListPresenter? = null
    /**
     * commonPresenter is assigned only in setPresenter; until then it is null and the calls made
     * through it are skipped.
     */
    private var commonPresenter: OrderCommonPresenter? = null
    private val adapter = OrderListAdapter(ArrayList())
    /**
     * page holds the last page requested, not the last one received; showOrderList reads it to
     * choose between replacing and appending.
     */
    private var page = 1
    /** The order whose new address is being picked (AddressChangeEvent from OrderManageActivity). */
    private var addressOrderId: String? = null

    companion object {
        /**
         * TITLES and STATUSES line up by tab index, and OrderManagePagerAdapter takes its page
         * count and titles from TITLES, so a new tab needs an entry in both.
         */
        val TITLES = arrayOf("全部", "待付款", "待收货", "待评价")
        /** The statuses each tab lists; empty for all. */
        private val STATUSES = arrayOf("", "1", "2,3", "4")

        /**
         * The tab index travels in the arguments Bundle, so it survives the system recreating the
         * fragment.
         */
        fun newInstance(tab: Int) = OrderListFragment().apply { arguments = Bundle().apply { putInt("tab", tab) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        OrderListPresenter(this)
        OrderCommonPresenter(this)
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
        val list = view.findViewById<RecyclerView>(R.id.orderlist_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> OrderDetailActivity.start(requireContext(), adapter.getItem(position).orderId!!) }
        adapter.setOnItemChildClickListener { _, v, position -> onAction(v.id, adapter.getItem(position)) }
        // load() sets page to page + 1 before the reply comes, so showOrderList appends that page.
        adapter.setOnLoadMoreListener { load(page + 1) }
    }

    /** Loaded on each return here, so the list follows what the detail, payment or evaluation screens did. */
    override fun onResume() {
        super.onResume()
        load(1)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun load(page: Int) {
        this.page = page
        val bean = ApiOrderListBean()
        // Tab 2 sends "2,3", so to-ship and shipped orders share one tab. Tab 0 sends an empty
        // status, and missing arguments fall back to tab 0.
        bean.orderStatus = STATUSES[arguments?.getInt("tab") ?: 0]
        bean.page = page.toString()
        presenter?.loadOrderList(bean)
    }

    override fun showOrderList(bean: OrderListBean?) {
        val orders = bean?.list ?: ArrayList<OrderBean>()
        if (page == 1) adapter.setNewData(orders) else adapter.addData(orders)
        // Example: with total 25, the adapter holds 20 after pages 1 and 2 of 10 each, so
        // load-more stays open; after page 3 it holds 25 and loadMoreEnd stops further requests. A
        // null bean counts as total 0, which ends loading.
        if (adapter.data.size >= bean?.total ?: 0) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        view?.findViewById<TextView>(R.id.orderlist_tv_empty)?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onError(msg: String) {
        // A failed load only completes the load-more state; the shown list is left as it was.
        adapter.loadMoreComplete()
    }

    private fun onAction(id: Int, order: OrderBean) {
        // An order without an id is ignored for every button.
        val orderId = order.orderId ?: return
        when (id) {
            R.id.orderlist_btn_cancel -> cancel(orderId)
            R.id.orderlist_btn_address -> {
                // The order id is kept until the next AddressChangeEvent. AddressActivity gets the
                // OrderManageLauncher class name as its tag.
                addressOrderId = orderId
                AddressActivity.startWithTag(requireContext(), OrderManageActivity.OrderManageLauncher.javaClass.name)
            }
            R.id.orderlist_btn_pay -> {
                val payBean = PayBean()
                payBean.totalAmount = PriceFormatter.scaleZeroPrice(order.realPayNum)
                // temporaryAddress is JSON. Its detail line is used when present; otherwise the
                // province, city, area and district texts are joined.
                if (!TextUtils.isEmpty(order.temporaryAddress)) {
                    val address = Gson().fromJson(order.temporaryAddress, AddressBean::class.java)
                    payBean.addressDetail = if (!TextUtils.isEmpty(address.addrDetail)) address.addrDetail else
                        (address.provinceText + address.cityText + address.areaText + address.districtText)
                }
                payBean.orderId = orderId
                PayActivity.start(requireContext(), payBean, true)
            }
            R.id.orderlist_btn_remind -> send(OrderRepositoryImpl.getInstance().remindDelivery(orderId)) { ToastUtils.showToast("已提醒卖家发货") }
            R.id.orderlist_btn_logistics -> send(OrderRepositoryImpl.getInstance().getLogisticsList(orderId)) {
                // Any other count, a null list included, opens LogisticsListActivity for the
                // order.
                val parcels: List<LogisticsBean>? = it.getData()
                // Exactly one parcel opens its timeline, as from the order's detail.
                if (parcels?.size == 1) LogisticsDetailActivity.start(requireContext(), orderId, parcels[0])
                else LogisticsListActivity.start(requireContext(), orderId)
            }
            // Receipt is confirmed through submitOrder, with a bean that carries only the order
            // id.
            R.id.orderlist_btn_confirm -> confirm("是否确认收货？") {
                val bean = ApiOrderBean()
                bean.orderId = orderId
                commonPresenter?.submitOrder(bean)
            }
            R.id.orderlist_btn_evaluate -> AddEvaluateActivity.start(requireContext(), orderId)
            R.id.orderlist_btn_delete -> confirm("确认删除订单吗？") { commonPresenter?.deleteOrder(orderId) }
        }
    }

    /** Picks a reason in the bottom sheet, then cancels after a confirm. */
    private fun cancel(orderId: String) {
        // The reasons from RefundReasonProvider fill the sheet and supply the text sent with the
        // cancel.
        val sheet = BottomDialog(requireContext(), resources.getDimensionPixelSize(R.dimen.dp_500))
        val root = View.inflate(requireContext(), R.layout.view_refund_reason, null)
        sheet.setContentView(root)
        sheet.show()
        val reasons = RefundReasonProvider.getReasons()
        root.findViewById<TextView>(R.id.refundreason_tv_title).text = "取消订单"
        root.findViewById<TextView>(R.id.refundreason_tv_des).text = "请选择取消订单的原因"
        root.findViewById<View>(R.id.refundreason_fl_close).setOnClickListener { sheet.dismiss() }
        val reasonList = root.findViewById<RecyclerView>(R.id.refundreason_rv_select)
        val reasonAdapter = RefundReasonAdapter(reasons, "0")
        reasonList.layoutManager = LinearLayoutManager(requireContext())
        reasonList.adapter = reasonAdapter
        // Each tap selects exactly one reason and asks for confirmation at once. The sheet closes
        // only on confirm, so declining leaves it open for another pick.
        reasonAdapter.setOnItemClickListener { _, _, position ->
            for (reason in reasons) reason.selected = false
            reasons[position].selected = true
            reasonAdapter.setNewData(reasons)
            confirm("确认取消订单吗") {
                sheet.dismiss()
                // A reason with null text is sent as an empty string.
                commonPresenter?.cancelOrder(orderId, reasons[position].reason ?: "")
            }
        }
    }

    private fun confirm(message: String, action: () -> Unit) {
        DialogHelper.getInstance().showConfirm(requireContext(), message, object : DialogHelper.Callback {
            override fun onConfirm() {
                // Loading is shown before the action runs; the success callbacks hide it again
                // through done().
                showLoading()
                action()
            }

            override fun onCancel() {}
        })
    }

    /**
     * Wraps a one-off request in the loading view. The view is hidden on the first value or on
     * error, and an ApiException's message is toasted if it has one.
     */
    private fun <T> send(request: Observable<T>, onSuccess: (T) -> Unit) {
        showLoading()
        request.subscribe(object : ErrorHandlingObserver<T>() {
            override fun onNext(t: T) {
                hideLoading()
                onSuccess(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
                hideLoading()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: Any) {
        if (event is OrderStatusChangeEvent) {
            load(1)
        } else if (event is AddressChangeEvent && addressOrderId != null) {
            showLoading()
            commonPresenter?.changeAddress(addressOrderId!!, event.bean.id!!)
            addressOrderId = null
        }
    }

    /** Each action ends with a toast, and every tab loads its orders again. */
    private fun done(message: String) {
        hideLoading()
        ToastUtils.showToast(message)
        // This fragment receives the post as well, through onOrderEvent, so the tab that acted
        // also reloads page one.
        EventBus.getDefault().post(OrderStatusChangeEvent(requireContext()))
    }

    override fun setPresenter(presenter: OrderCommonPresenter) {
        commonPresenter = presenter
    }

    override fun onCancelOrderSuccess() = done("取消订单成功")

    override fun onConfirmReceiptSuccess() = done("确认收货成功")

    override fun onDeleteOrderSuccess() = done("删除订单成功")

    override fun onAddressChanged() = done("修改地址成功")

    override fun onMessage(message: String?) {}

    override fun showLoading() = (activity as AppBaseActivity).showLoading()

    /**
     * The nullable cast means hiding does nothing once the fragment has no activity.
     */
    override fun hideLoading() {
        (activity as AppBaseActivity?)?.hideLoading()
    }
}
