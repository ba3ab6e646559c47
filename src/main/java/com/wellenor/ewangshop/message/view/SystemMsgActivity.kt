/*
 * Loads system notices from MessageRepository and shows them as one flat list. The response is a
 * list of groups, each with its own noticeList. onNext flattens these groups in order and then
 * shows either the empty page or a new SystemMsgAdapter. initView shows the loading view and
 * starts the first load. Each later successful refresh replaces the adapter.
 */
package com.wellenor.ewangshop.message.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseListBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.message.adapter.SystemMsgAdapter
import com.wellenor.ewangshop.model.SystemMsgBean
import com.wellenor.ewangshop.model.api.ApiSystemMsgBean
import com.wellenor.ewangshop.network.MessageRepository

/** The user's system notices of every kind; an order notice opens the order, a web notice its page. */
class SystemMsgActivity : AppBaseActivity() {

    override fun getLayoutId() = R.layout.activity_system_msg

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("系统消息").setLeftIcon(R.drawable.ic_back)
        findViewById<RecyclerView>(R.id.systemmsg_rv).layoutManager = LinearLayoutManager(this)
        showLoadingView()
        refreshData()
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
    }

    override fun refreshData() {
        // The whole request is a fresh ApiSystemMsgBean with its default values.
        MessageRepository.getInstance().getSystemMessages(ApiSystemMsgBean())
            .subscribe(object : ErrorHandlingObserver<BaseListBean<SystemMsgBean>>() {
                override fun onNext(t: BaseListBean<SystemMsgBean>) {
                    // A null data list or a null noticeList counts as no notices. For example,
                    // groups with 2, null and 3 notices give 5 rows, in group order.
                    val notices = t.data.orEmpty().flatMap { it.noticeList.orEmpty() }
                    // No notices at all shows the empty page, not an empty list.
                    if (notices.isEmpty()) {
                        showEmpty("暂无系统消息")
                    } else {
                        finishLoading()
                        findViewById<RecyclerView>(R.id.systemmsg_rv).adapter = SystemMsgAdapter(notices)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an ApiException with a non-empty message is toasted; every failure ends
                    // on the error view.
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) {
                        ToastUtils.show(e.errorMsg)
                    }
                    showErrorView()
                }
            })
    }
}
