/*
 * Shows the coupons of the status passed in through newInstance's arguments. onViewCreated binds
 * the list to the shared coupons list, creates a CouponPresenter for that status, registers with
 * EventBus and loads. presenter is set only through setPresenter. Every result clears and refills
 * coupons and toggles the empty text, while error, loading and receive callbacks do nothing here.
 */
package com.wellenor.ewangshop.coupon.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.coupon.adapter.CouponListNewAdapter
import com.wellenor.ewangshop.event.CouponExchangeSuccessEvent
import com.wellenor.ewangshop.model.Coupon
import com.wellenor.ewangshop.module.contract.CouponContract
import com.wellenor.ewangshop.module.presenter.CouponPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** One tab of my coupons: the coupons of one status; reloaded after a code is redeemed. */
class CouponListFragment : Fragment(), CouponContract.View {
    companion object {
        /**
         * The status travels in the arguments Bundle, so it survives the system recreating the
         * fragment.
         */
        fun newInstance(status: String) = CouponListFragment().also { it.arguments = Bundle().apply { putString("status", status) } }
    }

    private var presenter: CouponPresenter? = null
    private val coupons = ArrayList<Coupon>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coupon_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.couponlist_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = CouponListNewAdapter(coupons)
        CouponPresenter(this, arguments!!.getString("status")!!)
        // Registering here pairs with the unregister in onDestroyView, so events are received only
        // while the view exists.
        EventBus.getDefault().register(this)
        presenter?.loadCouponList()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExchanged(event: CouponExchangeSuccessEvent) {
        presenter?.loadCouponList()
    }

    override fun setPresenter(presenter: CouponPresenter) {
        this.presenter = presenter
    }

    override fun showCouponList(dataList: List<Coupon>?) {
        // A result that arrives after the view is gone is dropped, which keeps findViewById from
        // running on a missing root.
        val root = view ?: return
        coupons.clear()
        // Null data is shown as an empty list, which reveals the empty text.
        coupons.addAll(dataList.orEmpty())
        root.findViewById<RecyclerView>(R.id.couponlist_rv).adapter!!.notifyDataSetChanged()
        root.findViewById<View>(R.id.couponlist_tv_empty).visibility = if (coupons.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showLoadError(msg: String?) {}

    override fun onReceiveSuccess() {}

    override fun showReceiveError(msg: String?) {}

    override fun showLoading() {}

    override fun hideLoading() {}
}
