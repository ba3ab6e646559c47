/*
 * Shows the amount and delivery address from the PayBean it was started with, and sends a WeChat
 * Pay request for that order when the pay button is tapped. Completion is reached in one of two
 * ways: the PaySuccessEvent subscriber, or the presenter confirming the transaction after the
 * query button is tapped. Both end in paid(), which opens PaySuccessActivity and closes this
 * screen. initView and the click handlers read payBean and isOnePay, so readExtras must have
 * filled them first.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.PaySuccessEvent
import com.wellenor.ewangshop.model.PayBean
import com.wellenor.ewangshop.model.api.ApiPayBean
import com.wellenor.ewangshop.presenter.contract.PayContract
import com.wellenor.ewangshop.presenter.order.TransactionPresenter
import com.wellenor.ewangshop.wxapi.WeChatPayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Pays an order with WeChat Pay. Success is only what WeChat reports (a PaySuccessEvent from
 * WXPayEntryActivity) or what the backend confirms when asked about the transaction.
 */
class PayActivity : AppBaseActivity(), PayContract.View {
    companion object {
        /** isOnePay: one existing order; false: the orders just submitted (their ids joined by commas). */
        fun start(context: Context, payBean: PayBean, isOnePay: Boolean) {
            // The PayBean goes in as a Serializable extra, which readExtras reads back with
            // getSerializable under the same key.
            context.startActivity(Intent(context, PayActivity::class.java).putExtra("payBean", payBean)
                .putExtra("isOnePay", isOnePay))
        }
    }

    private var payBean: PayBean? = null
    private var isOnePay = false
    private var transactionPresenter: TransactionPresenter? = null

    override fun getLayoutId() = R.layout.activity_pay

    override fun readExtras(bundle: Bundle?) {
        payBean = bundle?.getSerializable("payBean") as PayBean?
        isOnePay = bundle?.getBoolean("isOnePay", false) ?: false
    }

    override fun initPresenter() {
        // The new presenter is not kept here; transactionPresenter is set only when setPresenter
        // is called with it.
        TransactionPresenter(this)
    }

    override fun setPresenter(presenter: TransactionPresenter) {
        transactionPresenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("支付订单").setLeftIcon(R.drawable.ic_back)
        findViewById<TextView>(R.id.pay_tv_money).text = "¥ " + PriceFormatter.formatPrice(payBean?.totalAmount?.toPlainString())
        findViewById<TextView>(R.id.pay_tv_address).text = payBean?.addressDetail
        // The pay button always sends a WeChat request, so the WeChat choice is shown selected
        // from the start.
        findViewById<View>(R.id.pay_iv_wechat_check).isSelected = true
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        findViewById<View>(R.id.pay_btn_go).setOnClickListener {
            val bean = ApiPayBean()
            bean.orderId = payBean?.orderId
            bean.payType = "1"
            // isOnePay tells the helper whether orderId is a single order or the comma-joined ids
            // of the orders just submitted.
            WeChatPayHelper.sendPayRequest(this, bean, isOnePay)
        }
        findViewById<View>(R.id.pay_tv_query).setOnClickListener {
            showLoading()
            // Without an orderId the query still goes out, with an empty string.
            transactionPresenter?.queryTransaction(payBean?.orderId ?: "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: PaySuccessEvent) {
        paid()
    }

    override fun onQuerySuccess() {
        hideLoading()
        paid()
    }

    override fun onQueryFailed(msg: String?) {
    }

    private fun paid() {
        PaySuccessActivity.start(this)
        finish()
    }
}
