/*
 * Lists the user's group buys of one status, given as an argument, and handles each row's buttons.
 * The list reloads from GroupBuyService on every resume and after a cancel. The other buttons open
 * the detail or order screens, open a new group buy for the same goods, or fetch a share code. The
 * share code turns into an invitation sentence for the clipboard and the share sheet. Every
 * request goes through send, which passes the response's data to a callback.
 */
package com.wellenor.ewangshop.groupbuy.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ClipboardUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.assemble.ShareHelper
import com.wellenor.ewangshop.groupbuy.adapter.GroupBuyMeAdapter
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean
import com.wellenor.ewangshop.model.api.ApiOpenGroupBuyBean
import com.wellenor.ewangshop.model.api.QueryMyAssemble
import com.wellenor.ewangshop.network.GroupBuyService
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity
import io.reactivex.Observable

/**
 * A page of 我的拼购: the user's group buys of one status (reloaded each time it shows), and what
 * their buttons do: details, order details, invite friends, reopen, leave.
 */
class GroupBuyMeFragment : Fragment(), GroupBuyMeAdapter.OrderButtonListener {
    companion object {
        fun newInstance(assembleStatus: String) = GroupBuyMeFragment().apply {
            arguments = Bundle().apply { putString("assembleStatus", assembleStatus) }
        }
    }

    /**
     * Starts empty; each load replaces its data wholesale with setNewData.
     */
    private val adapter = GroupBuyMeAdapter(ArrayList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The page is a bare RecyclerView built in code, with no layout file.
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter.setOnOrderListener(this)
        return list
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a screen opened here fetches the list again.
        load()
    }

    /**
     * Needs the assembleStatus argument set by newInstance; without it the !! throws.
     */
    private fun load() = send(GroupBuyService.getInstance().getMyAssembles(arguments!!.getString("assembleStatus")!!)) {
        adapter.setNewData(it)
    }

    override fun onButtonClick(view: View, data: QueryMyAssemble) {
        val service = GroupBuyService.getInstance()
        when (view.id) {
            R.id.orderlist_btn_details -> GroupBuyDetailActivity.start(requireContext(), data.assembleId)
            // A null orderId is passed on as an empty string.
            R.id.orderlist_btn_order_details -> OrderDetailActivity.start(requireContext(), data.orderId ?: "")
            // After the cancel request answers, the list reloads.
            R.id.orderlist_btn_cancle -> send(service.cancelGroupBuy(data.assembleId ?: "")) { load() }
            R.id.orderlist_btn_reopen -> {
                val bean = ApiOpenGroupBuyBean()
                bean.goodsId = data.goodsId
                bean.goodsPropertyId = data.goodsPropertyId
                // Opens a group buy for the same goods and property, then shows its detail by the
                // returned assembleId, which may be null.
                send(service.openGroupBuy(bean)) { GroupBuyDetailActivity.start(requireContext(), it?.assembleId) }
            }
            R.id.orderlist_btn_share -> {
                val bean = ApiGroupBuyShareBean()
                bean.shareSource = "拼购"
                // The link names this group buy by its assembleId.
                bean.shareUrl = "eshopAction://groupBuy?assembleId=" + data.assembleId
                bean.shareParam = data.goodsPic
                bean.shareGoodsid = data.goodsId
                bean.shareGoodsname = data.goodsName
                bean.assembleId = data.assembleId
                // The invitation needs the code the server returns, so sharing waits for the
                // response.
                send(service.shareGroupBuy(bean)) { share(data, it?.shareCode) }
            }
        }
    }

    /** The same sentence as the detail's invitation: to the clipboard, then to the share sheet. */
    private fun share(data: QueryMyAssemble, shareCode: String?) {
        // Without a code there is only the toast, with no copy and no share.
        if (shareCode.isNullOrEmpty()) {
            ToastUtils.showToast("分享信息错误")
            return
        }
        val share = "拼购【" + data.goodsName + "】，复制这句话¥" + shareCode + "¥后打开【优品小站】即可查看"
        // Copying first leaves the sentence on the clipboard even if the share sheet is dismissed.
        ClipboardUtils.copyText(requireContext(), share, false)
        ShareHelper.instance.shareText(requireActivity(), share)
    }

    /** Errors reach the user as the application's toast. */
    private fun <T> send(request: Observable<BaseBean<T>>, onData: (T?) -> Unit) {
        request.subscribe(object : ErrorHandlingObserver<BaseBean<T>>() {
            // onData gets resp.data, which may be null; only onNext is overridden, so errors take
            // the base observer's path.
            override fun onNext(resp: BaseBean<T>) = onData(resp.data)
        })
    }
}
