/*
 * Collects a refund or return application for one order goods line and sends it through
 * ApplyRefundPresenter. readExtras takes the mode, the goods line and an optional returnId from
 * the intent. initView shows the line and asks for the refundable amount, which showRefundMoney
 * writes into both the editable amount field and the maximum label. On submit, the reason picked
 * in a bottom sheet, the picture paths gathered by UploadPicHelper and the form texts go into one
 * ApiApplyRefundBean. Success posts an OrderStatusChangeEvent and closes the screen.
 */
package com.wellenor.ewangshop.refund.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.BottomDialog
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.model.RefundMoneyBean
import com.wellenor.ewangshop.model.TorderGoods
import com.wellenor.ewangshop.model.api.ApiApplyRefundBean
import com.wellenor.ewangshop.presenter.ApplyRefundPresenter
import com.wellenor.ewangshop.refund.RefundReasons
import com.wellenor.ewangshop.refund.adapter.RefundReasonAdapter
import com.wellenor.ewangshop.refund.contract.ApplyRefundContract
import com.wellenor.ewangshop.upload.UploadPicHelper
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 申请退款 / 申请退货退款 for one goods line of an order: reason, amount (up to what the line
 * allows), remarks and up to 5 photos. With a returnId it revises that closed application.
 */
class ApplyRefundActivity : AppBaseActivity(), ApplyRefundContract.View {
    companion object {
        fun start(context: Context, isRefundOnly: Boolean, goods: TorderGoods, returnId: String?) {
            // These extra keys must match the ones read in readExtras.
            context.startActivity(Intent(context, ApplyRefundActivity::class.java).putExtra("isRefundOnly", isRefundOnly)
                .putExtra("torderGoods", goods).putExtra("returnId", returnId))
        }
    }

    private var isRefundOnly = true
    private var goods: TorderGoods? = null
    private var returnId: String? = null
    private var presenter: ApplyRefundPresenter? = null
    /**
     * Null until a reason is tapped in pickReason; submit sends whatever it holds at that moment.
     */
    private var reason: String? = null
    /**
     * Filled through uploadPicHelper, which receives this list when picking starts; submit turns
     * each path into a File.
     */
    private val picPaths: MutableList<String> = ArrayList()
    private val uploadPicHelper = UploadPicHelper()

    override fun getLayoutId() = R.layout.activity_apply_refund

    override fun readExtras(bundle: Bundle?) {
        // A missing extra or bundle falls back to refund only.
        isRefundOnly = bundle?.getBoolean("isRefundOnly", true) ?: true
        // The cast to a nullable type gives null when the extra is absent, and every later use
        // goes through ?..
        goods = bundle?.getSerializable("torderGoods") as TorderGoods?
        returnId = bundle?.getString("returnId")
    }

    override fun initPresenter() {
        ApplyRefundPresenter(this)
    }

    override fun setPresenter(presenter: ApplyRefundPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setTitle(if (isRefundOnly) "申请退款" else "申请退货退款").setLeftIcon(R.drawable.ic_back)
        Glide.with(this).load(goods?.picUrl).placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods)
            .into(findViewById<ImageView>(R.id.ordergoods_iv_pic))
        findViewById<TextView>(R.id.ordergoods_tv_title).text = goods?.goodsName
        findViewById<TextView>(R.id.ordergoods_tv_specification).text = goods?.goodsProperties
        findViewById<TextView>(R.id.applyrefund_tv_type).text = if (isRefundOnly) "仅退款" else "退货退款"
        presenter?.loadRefundMoney(goods?.id ?: "")
    }

    override fun showRefundMoney(bean: RefundMoneyBean?) {
        // One formatted string fills both the field and the label, so the default amount equals
        // the stated maximum.
        val money = PriceFormatter.formatPrice(bean?.refundMoney)
        findViewById<EditText>(R.id.applyrefund_et_money).setText(money)
        findViewById<TextView>(R.id.applyrefund_tv_max).text = "最多可退¥$money"
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        findViewById<View>(R.id.applyrefund_tv_reason).setOnClickListener { pickReason() }
        findViewById<View>(R.id.applyrefund_iv_add).setOnClickListener { uploadPicHelper.pickImages(this, picPaths) }
        findViewById<View>(R.id.applyrefund_btn_submit).setOnClickListener {
            val bean = ApiApplyRefundBean()
            bean.orderGoodsId = goods?.id
            // Refund only is sent as "2", return-and-refund as "1".
            bean.returnType = if (isRefundOnly) "2" else "1"
            bean.returnReason = reason
            // The amount is sent as typed, trimmed, so an edit below the prefilled maximum is what
            // goes out.
            bean.returnMoney = findViewById<EditText>(R.id.applyrefund_et_money).text.toString().trim()
            bean.returnRemark = findViewById<EditText>(R.id.applyrefund_et_remark).text.toString().trim()
            // A null returnId keeps this a new application; a returnId from the intent makes it a
            // revision.
            bean.returnId = returnId
            // Loading is shown here and hidden in onApplySuccess.
            showLoading()
            presenter?.applyRefund(bean, picPaths.map { File(it) })
        }
    }

    /** The refund reasons in a bottom sheet; the tapped one is marked and shown. */
    private fun pickReason() {
        // The sheet's height comes from the dp_500 dimension resource.
        val dialog = BottomDialog(this, resources.getDimensionPixelSize(R.dimen.dp_500))
        val rootView = View.inflate(this, R.layout.view_refund_reason, null)
        dialog.setContentView(rootView)
        dialog.show()
        // Each opening builds a new sheet and adapter over the list that RefundReasons returns.
        val reasons = RefundReasons.INSTANCE.getRefundReasons()
        rootView.findViewById<TextView>(R.id.refundreason_tv_title).text = "退款原因"
        rootView.findViewById<TextView>(R.id.refundreason_tv_des).text = "请选择退款原因"
        rootView.findViewById<View>(R.id.refundreason_fl_close).setOnClickListener { dialog.dismiss() }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.refundreason_rv_select)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = RefundReasonAdapter(reasons, "1")
        recyclerView.adapter = adapter
        // The position indexes the same list the adapter shows, so it names the tapped reason.
        adapter.setOnItemClickListener { _, _, position ->
            reason = reasons[position].reason
            findViewById<TextView>(R.id.applyrefund_tv_reason).text = reason
            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the base class handles it, every result is forwarded to the helper together with
        // the picture list view.
        uploadPicHelper.onActivityResult(this, findViewById(R.id.applyrefund_rv_pic), requestCode, resultCode, data)
    }

    override fun onApplySuccess() {
        hideLoading()
        ToastUtils.show("提交成功")
        // Posted before finish so that subscribers can refresh the order's status.
        EventBus.getDefault().post(OrderStatusChangeEvent(this))
        finish()
    }
}
