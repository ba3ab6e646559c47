/*
 * Lists the logged-in user's evaluations page by page, loading page 1 at start and the next page
 * when the adapter asks for more. load records the page, sends it with the member id from
 * USER_INFO through ShopRepository, then replaces the list for page 1 or appends for later pages
 * and tells the adapter whether more remain.
 */
package com.wellenor.ewangshop.evaluate.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.evaluate.adapter.MyEvaluateAdapter
import com.wellenor.ewangshop.model.EvaluateBean
import com.wellenor.ewangshop.model.EvaluateData
import com.wellenor.ewangshop.model.api.ApiEvaluateListBean
import com.wellenor.ewangshop.network.ShopRepository
import kotlinx.android.synthetic.main.activity_my_evaluate.*

/** 我的评价: the user's evaluations, page by page, each with its goods. */
class MyEvaluateActivity : AppBaseActivity() {
    private val evaluates = ArrayList<EvaluateData>()
    private val adapter = MyEvaluateAdapter(evaluates)
    // Set when a request is made, so it names the last page asked for.
    private var page = 1

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyEvaluateActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_my_evaluate

    override fun initView() {
        toolbarHelper!!.setTitle("我的评价").setLeftIcon(R.drawable.ic_back)
        myevaluate_rv.layoutManager = LinearLayoutManager(this)
        myevaluate_rv.adapter = adapter
        adapter.setOnLoadMoreListener { load(page + 1) }
    }

    override fun initData() {
        load(1)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
    }

    private fun load(page: Int) {
        this.page = page
        val bean = ApiEvaluateListBean()
        // With no stored user id, memberId is sent empty.
        bean.memberId = SpUtils.getInstance("USER_INFO").getString("user_id", "")
        bean.page = page.toString()
        ShopRepository.getInstance().getEvaluateList(bean).subscribe(object : ErrorHandlingObserver<BaseBean<EvaluateBean>>() {
            override fun onNext(t: BaseBean<EvaluateBean>) {
                // Uses the page captured by this request, not the field, so a reply to page 1
                // clears the list even if a later page was asked for since.
                if (page == 1) evaluates.clear()
                evaluates.addAll(t.data?.list ?: ArrayList())
                adapter.notifyDataSetChanged()
                // With total 25 and 20 rows held, more is offered; at 25 loading ends. A null
                // total counts as 0 and ends loading.
                if (evaluates.size >= t.data?.total ?: 0) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                // Checks the whole list, so the empty state appears only when no evaluations are
                // held.
                if (evaluates.isEmpty()) showEmpty("暂无评价")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
                // Completing rather than ending lets a later scroll trigger the load again.
                adapter.loadMoreComplete()
            }
        })
    }
}
