package com.wellenor.ewangshop.ordermanage.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.RefundAlertEvent
import com.wellenor.ewangshop.model.TorderGoods
import com.wellenor.ewangshop.refund.view.ApplyRefundActivity
import org.greenrobot.eventbus.EventBus

/**
 * The goods lines of an order on its detail screen; a tap opens the goods. A paid order's line
 * shows its refund application's state, or the button to apply: a refund only before shipping, a
 * return with refund after. A line being refunded in a shipped order posts RefundAlertEvent.
 */
class OrderDetailGoodsAdapter(list: List<TorderGoods>?, private val orderStatus: String?) :
    BaseQuickAdapter<TorderGoods, BaseViewHolder>(R.layout.item_order_goods, list) {

    override fun convert(holder: BaseViewHolder?, goods: TorderGoods?) {
        bindOrderGoods(holder!!, goods!!)
        val paid = orderStatus == "2" || orderStatus == "3" || orderStatus == "4"
        val state = when (goods.returnStatus) {
            "1", "2", "3" -> "退款中"
            "4" -> "退款成功"
            "5" -> "退款关闭"
            else -> null
        }
        holder.getView<View>(R.id.ordergoods_ll_evaluate_refund).visibility = if (paid) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.ordergoods_btn_evaluate).visibility = View.GONE
        holder.getView<View>(R.id.ordergoods_tv_refund).visibility = if (state != null) View.VISIBLE else View.GONE
        holder.setText(R.id.ordergoods_tv_refund, state)
        val apply = holder.getView<View>(R.id.ordergoods_btn_refund)
        apply.visibility = if (state == null) View.VISIBLE else View.GONE
        holder.setText(R.id.ordergoods_btn_refund, if (orderStatus == "2") "申请退款" else "退货退款")
        apply.setOnClickListener { ApplyRefundActivity.start(mContext, orderStatus == "2", goods, null) }
        if (orderStatus == "3" && state == "退款中") EventBus.getDefault().post(RefundAlertEvent(mContext))
    }
}
