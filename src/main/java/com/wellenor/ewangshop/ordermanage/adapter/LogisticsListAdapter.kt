/*
 * Binds one LogisticsBean per package to an item_logistics_list row. Each row shows a status
 * label, a carrier and tracking number line, the station of the first trace, and a nested
 * three-column grid of goods pictures. A tap on the row, or on any of its pictures, passes the
 * row's adapter position to the listener given through setListener. With no listener set, taps do
 * nothing.
 */
package com.wellenor.ewangshop.ordermanage.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.evaluate.adapter.EvaluatePicAdapter
import com.wellenor.ewangshop.model.LogisticsBean

class LogisticsListAdapter(list: List<LogisticsBean>?) : BaseQuickAdapter<LogisticsBean, BaseViewHolder>(R.layout.item_logistics_list, list) {
    /**
     * Nullable, and stays null until setListener is called; the click handlers use a safe call on
     * it.
     */
    private var listener: OnPositionClickListener? = null

    override fun convert(holder: BaseViewHolder?, bean: LogisticsBean?) {
        val rootLayout: LinearLayout = holder!!.getView(R.id.logisticslist_ll)
        val statusTv: TextView = holder.getView(R.id.logisticslist_tv_status)
        val nameNumTv: TextView = holder.getView(R.id.logisticslist_tv_name_num)
        val desTv: TextView = holder.getView(R.id.logisticslist_tv_des)
        val goodsPicRv: RecyclerView = holder.getView(R.id.logisticslist_rv_goodspic)

        // state "99" takes priority over orderStatus. Otherwise "2" and "8"/"9" have their own
        // labels, and any other value, including null, falls to the last branch.
        if (bean?.state == "99") {//无需物流
            statusTv.text = "无需物流"
        } else {
            // The comparison is with the string "2", so a value such as "02" does not match and
            // falls to the last branch.
            if (bean!!.orderStatus == 2.toString()) {//出库中
                statusTv.text = "出库中"
            } else if (bean!!.orderStatus == 8.toString() || bean!!.orderStatus == 9.toString()) {//已签收
                statusTv.text = "已签收"
            } else {//运输中
                statusTv.text = "运输中"

            }
        }

        // The line is shown only when both codes are non-empty; for example "SF" and "123" give
        // "SF：123", joined by a full-width colon.
        if (TextUtils.isEmpty(bean!!.shipperCode) || TextUtils.isEmpty(bean!!.logisticCode)) {
            nameNumTv.visibility = View.GONE
        } else {
            nameNumTv.visibility = View.VISIBLE
            nameNumTv.text = (bean.shipperCode ?: "物流单号") + "：" + (bean.logisticCode ?: "未知")
        }

        // Only element 0 is shown; a null acceptStation there falls back to the same placeholder
        // as an empty list.
        if (bean.traces == null || bean.traces!!.size <= 0) {
            desTv.text = "暂无物流信息"
        } else {
            desTv.text = bean.traces!![0].acceptStation ?: "暂无物流信息"
        }

        if (bean.goodsPictures == null || bean.goodsPictures!!.size <= 0) {
            goodsPicRv.visibility = View.GONE
        } else {
            goodsPicRv.visibility = View.VISIBLE
            // A new GridLayoutManager and EvaluatePicAdapter are made on every bind, replacing
            // whatever the recycled row held.
            goodsPicRv.layoutManager = GridLayoutManager(mContext, 3)
            val adapter = EvaluatePicAdapter(bean.goodsPictures)
            goodsPicRv.adapter = adapter
            goodsPicRv.isNestedScrollingEnabled = false
            // A picture tap reports the outer row's position, not the picture's index.
            adapter.setOnItemClickListener { adapter, view, position ->
                listener?.onPositionClick(holder.adapterPosition)
            }
        }

        // adapterPosition is read when the click happens, so it follows later moves; it is
        // RecyclerView.NO_POSITION (-1) if the item is gone.
        rootLayout.setOnClickListener {
            listener?.onPositionClick(holder.adapterPosition)
        }
    }

    fun setListener(listener: OnPositionClickListener) {
        this.listener = listener
    }

    interface OnPositionClickListener {
        fun onPositionClick(position: Int)
    }

}
