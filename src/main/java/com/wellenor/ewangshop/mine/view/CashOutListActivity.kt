/*
 * Two list screens share one layout, activity_bankcard_list, and one loader, showList, which lives
 * in CashOutListActivity's companion. Each screen passes in its title, its empty-page text, an
 * Observable from the base API service, and a lambda that builds its adapter. showList sets up the
 * toolbar, the back button and the layout manager, then shows the loading view. A result finishes
 * loading and either shows the empty page or hands the list to the lambda. An error shows the
 * error view.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.raldaro.datalib.base.BaseListTransformer
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.mine.adapter.CashOutListAdapter
import com.wellenor.ewangshop.mine.adapter.MyTeamListAdapter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_bankcard_list.*

/** 收支明细: the user's withdrawals and income ([CashOutListAdapter]). */
class CashOutListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_bankcard_list

    // initView returns the Unit of showList. The adapter lambda runs later, and only when the
    // result has a non-empty list.
    override fun initView() = showList(this, "收支明细", "暂无收支记录", ApiHolder.getBaseApiService().getCashOutRecords()) {
        bankcard_rv.adapter = CashOutListAdapter(it)
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, CashOutListActivity::class.java))

        /** Titles the screen, loads the list and shows it, or the empty page. */
        fun <T> showList(act: AppBaseActivity, title: String, empty: String, call: Observable<BaseListBean<T>>, show: (List<T>) -> Unit) {
            act.getToolbarHelper()!!.setSearchConfirmText(title).showLeft().setLeftIcon(R.drawable.ic_back)
            act.getToolbarHelper()!!.getLeftFrame().setOnClickListener { act.finish() }
            act.findViewById<android.support.v7.widget.RecyclerView>(R.id.bankcard_rv).layoutManager = LinearLayoutManager(act)
            act.showLoadingView()
            call.compose(BaseListTransformer()).subscribe(object : ErrorHandlingObserver<BaseListBean<T>>() {
                override fun onNext(t: BaseListBean<T>) {
                    act.finishLoading()
                    // finishLoading runs before the choice. Null data and an empty list both lead
                    // to the empty page, so show never gets an empty list.
                    if (t.data.isNullOrEmpty()) act.showEmpty(empty) else show(t.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    act.showErrorView()
                }
            })
        }
    }
}

/** 我的团队: the members the user referred ([MyTeamListAdapter]). */
class MyTeamActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_bankcard_list

    /**
     * Same loader and layout as CashOutListActivity; only the title, the empty text, the call and
     * the adapter differ.
     */
    override fun initView() = CashOutListActivity.showList(this, "我的团队", "暂无团队成员", ApiHolder.getBaseApiService().getMyTeam()) {
        bankcard_rv.adapter = MyTeamListAdapter(it)
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MyTeamActivity::class.java))
    }
}
