/*
 * Shows the negotiation history for one order-goods id. The Launcher puts the id in the intent,
 * and readExtras reads it back. initView either shows the error view when the id is missing or
 * starts the first load, and swipe-to-refresh repeats that load. Results come back through
 * onConsultHistoryLoaded or onLoadFailed. The first non-empty list creates the adapter, and later
 * lists replace its data.
 */
package com.wellenor.ewangshop.refund.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.ConsultHistoryBean
import com.wellenor.ewangshop.presenter.ConsultHistoryPresenter
import com.wellenor.ewangshop.refund.adapter.ConsultHistoryAdapter
import com.wellenor.ewangshop.mvp.contract.ConsultHistoryContract
import kotlinx.android.synthetic.main.activity_consult_history.*

class ConsultHistoryActivity : AppBaseActivity(), ConsultHistoryContract.View {
    // This adapter is created only on the first non-empty result and is reused after that.
    private var mConsultHistoryAdapter: ConsultHistoryAdapter? = null
    private var mOrderGoodsId: String? = null
    private var mConsultHistoryPresenter: ConsultHistoryPresenter? = null

    companion object Launcher {
        /**
         * The id goes under "orderGoodsId", the key readExtras reads back.
         */
        fun start(context: Context, orderGoodsId: String) {
            var intent: Intent = Intent(context, ConsultHistoryActivity::class.java)
            intent.putExtra("orderGoodsId", orderGoodsId)
            context.startActivity(intent)
        }
    }

    // The empty check is repeated here, so a null or empty list still ends in the empty view even
    // when this method is called directly.
    private fun showConsultHistory(list: List<ConsultHistoryBean>?) {
        if (list == null || list.size <= 0) {
            showEmpty()
        } else {
            //有数据
            hideLoading()
            // The first result sets up the layout manager and adapter. Later results, such as a
            // refresh, swap the data through setNewData.
            if (mConsultHistoryAdapter == null) {
                consulthistory_rv?.layoutManager = LinearLayoutManager(this)
                mConsultHistoryAdapter = ConsultHistoryAdapter(list)
                consulthistory_rv?.adapter = mConsultHistoryAdapter
                consulthistory_rv?.isNestedScrollingEnabled = false
            } else {
                //刷新
                mConsultHistoryAdapter?.setNewData(list)
            }
        }
    }

    override fun initPresenter() {
        // The new presenter is not kept here; mConsultHistoryPresenter is assigned only in
        // setPresenter.
        ConsultHistoryPresenter(this)
    }

    override fun readExtras(bundle: Bundle?) {
        // A missing key gives "" and a null bundle gives null; initView's isEmpty check treats
        // both as no id.
        mOrderGoodsId = bundle?.getString("orderGoodsId", "")
    }

    override fun onConsultHistoryLoaded(list: MutableList<ConsultHistoryBean>?) {
        // Loading is hidden before branching, so both the empty and the non-empty outcome leave
        // the loading state.
        hideLoading()
        if (list != null && list.size > 0) {
            showConsultHistory(list)
            //显示
        } else {
            //显示空界面
            showEmpty()
        }
    }

    override fun setPresenter(presenter: ConsultHistoryPresenter) {
        mConsultHistoryPresenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_consult_history
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("协商历史")
                .setLeftIcon(R.drawable.ic_back)
        // This relies on readExtras having already stored the id. If the presenter has not been
        // set, the safe call skips the load and the loading view stays up.
        if (TextUtils.isEmpty(mOrderGoodsId)) {
            showErrorView()
        } else {
            showLoading()
            mConsultHistoryPresenter?.loadConsultHistory(mOrderGoodsId!!)
        }
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener {
            finish()
        }

        swipeRefreshLayout?.setOnRefreshListener {
            mConsultHistoryPresenter?.loadConsultHistory(mOrderGoodsId!!)
        }
    }

    // The message is not shown; every failure shows the same error view.
    override fun onLoadFailed(msg: String?) {
        showErrorView()
    }

}
