/*
 * Shows the logistics records of one order as a list and opens a record's detail screen when a row
 * is tapped. start writes the order id as an extra, readExtras reads it back, and initView shows
 * the loading state before sending the first request. Pull-to-refresh sends the same request
 * again. A successful response rebinds the list or switches to the empty view, and a failure
 * switches to the error view.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.LogisticsBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.ordermanage.adapter.LogisticsListAdapter
import kotlinx.android.synthetic.main.activity_logistics_list.*

class LogisticsListActivity : AppBaseActivity() {

    private var orderId: String? = null

    // The "orderId" key written here must match the key that readExtras reads.
    companion object LogisticsListLauncher {

        /**
         * 显示物流列表
         */
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, LogisticsListActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    /**
     * 加载物流列表
     */
    private fun loadLogistics(){
        // orderId is non-null only when readExtras got a bundle, because a missing bundle
        // leaves it null and the !! throws here.
        OrderRepositoryImpl.getInstance().getLogisticsList(orderId!!).subscribe(object : ErrorHandlingObserver<BaseListBean<LogisticsBean>>() {
            // Null data goes straight to the empty view; an empty but non-null list reaches the
            // same view through bindLogisticsList.
            override fun onNext(t: BaseListBean<LogisticsBean>) {
                finishLoading()

                if(t.data != null){
                    bindLogisticsList(t.data)
                }else{
                    showEmpty()
                }
            }

            // Only an ApiException with a non-empty message shows a toast, but every error of any
            // type ends in the error view.
            override fun onError(e: Throwable) {
                super.onError(e)
                if(e is ApiException){
                    if(!TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.showToast(e.errorMsg)
                    }
                }
                showErrorView()
            }

        })
    }

    /**
     * 绑定物流列表
     */
    private fun bindLogisticsList(logisticsList: List<LogisticsBean>?){
        finishLoading()

        if(logisticsList == null || logisticsList.size <= 0){
            showEmpty()
            return
        }

        // The layout manager and adapter are rebuilt on every successful load, so a refresh
        // replaces the old adapter and its click listener.
        logistics_list_rv.layoutManager = LinearLayoutManager(this)
        val adapter = LogisticsListAdapter(logisticsList)
        logistics_list_rv.adapter = adapter
        logistics_list_rv.isNestedScrollingEnabled = false
        adapter.setListener(object : LogisticsListAdapter.OnPositionClickListener{
            override fun onPositionClick(position: Int) {
                // The position indexes the same list handed to this adapter, so the detail screen
                // gets the tapped record together with the current orderId.
                LogisticsDetailActivity.start(this@LogisticsListActivity, orderId, logisticsList[position])
            }

        })
    }

    override fun readExtras(bundle: Bundle?) {
        // A bundle that lacks the key gives an empty string rather than null, so the request then
        // goes out with an empty id.
        orderId = bundle?.getString("orderId", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_list;
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("查看物流").setLeftIcon(R.drawable.ic_back)
        showLoading()
        loadLogistics()
    }

    override fun initData() {

    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                loadLogistics()
            }

        })
    }
}
