/*
 * Shows one parcel's tracking timeline. start() puts an order id and an optional LogisticsBean
 * into the intent, and readExtras reads them back. initView binds the bean it was given. When no
 * bean came but an order id did, it fetches the order's logistics from OrderRepositoryImpl behind
 * the loading view instead. bind fills the status text, the carrier-and-number line and the trace
 * list.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.ordermanage.adapter.LogisticsAdapter

/**
 * The timeline of one parcel: the one handed over, or else the order's parcel fetched by its id.
 */
class LogisticsDetailActivity : AppBaseActivity() {
    companion object {
        fun start(context: Context, orderId: String?, logistics: LogisticsBean?) {
            context.startActivity(Intent(context, LogisticsDetailActivity::class.java).putExtra("orderId", orderId)
                .putExtra("logistics", logistics))
        }
    }

    private var orderId: String? = null
    private var logistics: LogisticsBean? = null

    override fun getLayoutId() = R.layout.activity_logistics_detail

    override fun readExtras(bundle: Bundle?) {
        orderId = bundle?.getString("orderId")
        logistics = bundle?.getSerializable("logistics") as LogisticsBean?
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("物流详情").setLeftIcon(R.drawable.ic_back)
        // When neither a bean nor an order id is present, the else branch binds null: the status
        // falls to the last text, the number line is hidden and the empty-traces text shows.
        if (logistics == null && !TextUtils.isEmpty(orderId)) {
            showLoadingView()
            OrderRepositoryImpl.getInstance().getLogistics(orderId!!).subscribe(object : ErrorHandlingObserver<BaseBean<LogisticsBean>>() {
                override fun onNext(t: BaseBean<LogisticsBean>) {
                    finishLoading()
                    bind(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an ApiException with a message is toasted; every error ends on the
                    // error view.
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.show(e.errorMsg)
                    }
                    showErrorView()
                }
            })
        } else {
            bind(logistics)
        }
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
    }

    private fun bind(bean: LogisticsBean?) {
        // The first matching branch wins, so state "99" takes its text whatever the order status
        // is.
        findViewById<TextView>(R.id.logisticsdetail_tv_status).text = when {
            bean?.state == "99" -> "无需物流"
            bean?.orderStatus == "2" -> "出库中"
            bean?.orderStatus == "8" || bean?.orderStatus == "9" -> "已签收"
            else -> "运输中"
        }
        val nameNum = findViewById<TextView>(R.id.logisticsdetail_tv_name_num)
        nameNum.visibility = if (TextUtils.isEmpty(bean?.logisticCode)) View.GONE else View.VISIBLE
        // With no shipperCode the generic label stands before the number; the whole line is hidden
        // anyway when logisticCode is empty.
        nameNum.text = (bean?.shipperCode ?: "物流单号") + "：" + bean?.logisticCode
        // A null bean or null traces becomes an empty list, so the adapter always gets a list and
        // the empty text shows.
        val traces = bean?.traces.orEmpty()
        findViewById<View>(R.id.logisticsdetail_tv_empty).visibility = if (traces.isEmpty()) View.VISIBLE else View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.logisticsdetail_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LogisticsAdapter(traces)
    }
}
