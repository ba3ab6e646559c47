package com.wellenor.ewangshop.ordermanage.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.OrderBean
import com.wellenor.ewangshop.presenter.OrderStatusMapper

/** The orders of a status tab; each row shows its goods and the actions its status allows (child clicks). */
class OrderListAdapter(list: List<OrderBean>?) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order_list, list) {

    override fun convert(holder: BaseViewHolder?, order: OrderBean?) {
        holder!!.setText(R.id.orderlist_tv_shopname, order!!.shopsName)
            .setText(R.id.orderlist_tv_status, OrderStatusMapper.getStatusText(order.orderStatus))
            .setText(R.id.orderlist_tv_money, "实付 ¥ " + PriceFormatter.formatPrice(order.realPayNum))
        val shown = ACTIONS[order.orderStatus] ?: emptyList()
        for (id in ALL) holder.setGone(id, id in shown)
        holder.addOnClickListener(*ALL.toIntArray())
        val goods = holder.getView<RecyclerView>(R.id.orderlist_rv_goods)
        goods.layoutManager = LinearLayoutManager(mContext)
        goods.isNestedScrollingEnabled = false
        val goodsAdapter = OrderListGoodsAdapter(order.torderGoodsList, order.orderStatus)
        // A tap on a goods line opens the order, as a tap on the row does.
        goodsAdapter.setOnItemClickListener { _, _, _ -> holder.itemView.performClick() }
        goods.adapter = goodsAdapter
    }

    private companion object {
        val ALL = listOf(R.id.orderlist_btn_cancel, R.id.orderlist_btn_address, R.id.orderlist_btn_pay, R.id.orderlist_btn_remind,
            R.id.orderlist_btn_logistics, R.id.orderlist_btn_confirm, R.id.orderlist_btn_evaluate, R.id.orderlist_btn_delete)

        /** The actions of each status: to pay, to ship, shipped, received, closed, evaluated. */
        val ACTIONS = mapOf(
            "1" to listOf(R.id.orderlist_btn_cancel, R.id.orderlist_btn_address, R.id.orderlist_btn_pay),
            "2" to listOf(R.id.orderlist_btn_address, R.id.orderlist_btn_remind),
            "3" to listOf(R.id.orderlist_btn_logistics, R.id.orderlist_btn_confirm),
            "4" to listOf(R.id.orderlist_btn_logistics, R.id.orderlist_btn_evaluate),
            "8" to listOf(R.id.orderlist_btn_delete),
            "9" to listOf(R.id.orderlist_btn_logistics))
    }
}
