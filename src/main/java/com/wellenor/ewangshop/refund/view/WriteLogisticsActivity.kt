/*
 * Records how returned goods are shipped back. initView shows a loading view and asks
 * ReturnLogisticsPresenter for the companies, and showLogisticsCompanies lists them as
 * single-choice rows. Submit sends the chosen company and the typed tracking number with the
 * returnId of the RefundBean from the intent. Success posts a WriteLogisticsSuccessEvent and
 * closes the screen, while a failed company load swaps in the error view.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.WriteLogisticsSuccessEvent
import com.wellenor.ewangshop.model.LogisticsCompanyBean
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.model.api.ApiReturnGoodsLogisticsBean
import com.wellenor.ewangshop.presenter.ReturnLogisticsPresenter
import com.wellenor.ewangshop.refund.contract.ReturnLogisticsContract
import org.greenrobot.eventbus.EventBus

/** 填写退货物流: the company (one of the listed ones) and tracking number of the returned goods. */
class WriteLogisticsActivity : AppBaseActivity(), ReturnLogisticsContract.View {
    companion object {
        fun start(context: Context, refundBean: RefundBean?) {
            context.startActivity(Intent(context, WriteLogisticsActivity::class.java).putExtra("refundBean", refundBean))
        }
    }

    private var refundBean: RefundBean? = null
    private var presenter: ReturnLogisticsPresenter? = null
    /**
     * The company name last tapped, null until one is; it is sent as the shipperCode.
     */
    private var company: String? = null

    override fun getLayoutId() = R.layout.activity_write_logistics

    override fun readExtras(bundle: Bundle?) {
        refundBean = bundle?.getSerializable("refundBean") as RefundBean?
    }

    override fun initPresenter() {
        ReturnLogisticsPresenter(this)
    }

    override fun setPresenter(presenter: ReturnLogisticsPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setTitle("填写退货物流").setLeftIcon(R.drawable.ic_back)
        showLoadingView()
        presenter?.loadLogisticsCompanies()
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        findViewById<View>(R.id.writelogistics_btn_submit).setOnClickListener {
            val bean = ApiReturnGoodsLogisticsBean()
            // returnId is null when the activity was started without a RefundBean.
            bean.returnId = refundBean?.returnId
            bean.shipperCode = company
            // The tracking number is trimmed before sending.
            bean.logisticCode = findViewById<EditText>(R.id.writelogistics_et_number).text.toString().trim()
            showLoading()
            presenter?.submitReturnLogistics(bean)
        }
    }

    override fun showLogisticsCompanies(bean: LogisticsCompanyBean?) {
        finishLoading()
        // A null bean or company list gives an empty list, so no rows appear.
        val companies = bean?.companies ?: ArrayList()
        // Rows reuse the reason-row layout, and the check mark goes to the row whose text equals
        // company.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_refund_reason, companies) {
            override fun convert(holder: BaseViewHolder?, item: String?) {
                holder!!.setText(R.id.refundreason_tv_reason, item)
                holder.getView<ImageView>(R.id.refundreason_iv_check).isSelected = item == company
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            company = companies[position]
            // Rebinding every row moves the mark from the old choice to the new one.
            adapter.notifyDataSetChanged()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.writelogistics_rv_company)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun showLogisticsError(msg: String?) {
        // The message is not shown; the whole screen switches to the error view.
        showErrorView()
    }

    override fun showSubmitSuccess() {
        // The loading shown on submit is hidden before the toast and the event.
        hideLoading()
        ToastUtils.show("提交成功")
        // Posted before finish so that other screens can react to the submitted return.
        EventBus.getDefault().post(WriteLogisticsSuccessEvent(this))
        finish()
    }

    override fun showSubmitError(msg: String?) {
    }
}
