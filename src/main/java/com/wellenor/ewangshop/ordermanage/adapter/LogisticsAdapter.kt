/*
 * Binds each Trace of a shipment timeline to one item_logistics row: it fills the time, remark and
 * station texts, then styles the row from the trace's own isFirst and isLast flags. The first
 * trace gets the shape_circle_02af66 dot and color_333333 text. Every other trace gets
 * shape_circle_d0d0d0 and color_999999. Each branch sets both views of a line pair and all three
 * text colors. This matters because rows are recycled, and a value left unset would carry over
 * from an earlier trace.
 */
package com.wellenor.ewangshop.ordermanage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Trace

class LogisticsAdapter(list: List<Trace>?) :
    BaseQuickAdapter<Trace, BaseViewHolder>(R.layout.item_logistics, list) {

    /**
     * holder and trace are force-unwrapped, so a null from the base adapter throws a
     * NullPointerException here.
     */
    override fun convert(holder: BaseViewHolder?, trace: Trace?) {
        val llStatusName: FrameLayout = holder!!.getView(R.id.logistics_fl_status_name)
        val llStatusDes: FrameLayout = holder.getView(R.id.logistics_fl_status_des)
        val statusNameLineView: View = holder.getView(R.id.logistics_v_status_name_line)
        val statusNameFirstLineView: View = holder.getView(R.id.logistics_v_status_name_line_first)
        val statusDesLineView: View = holder.getView(R.id.logistics_v_status_des_line)
        val statusDesLastLineView: View = holder.getView(R.id.logistics_v_status_des_line_last)
        val statusDot: ImageView = holder.getView(R.id.logistics_iv_status_name_dot)

        val statusDesTime: TextView = holder.getView(R.id.logistics_tv_status_des_time)
        val statusDes: TextView = holder.getView(R.id.logistics_tv_status_des)
        val statusName: TextView = holder.getView(R.id.logistics_tv_status_name)

        statusDesTime.text = trace!!.acceptTime
        // A null or empty remark is shown as an empty label, so the view never shows the word
        // null.
        statusName.text = if (TextUtils.isEmpty(trace.remark)) "" else trace.remark
        statusDes.text = trace.acceptStation

        // The upper connector swaps between two views: the plain line is hidden on the first trace
        // and the first-line variant is shown in its place.
        if (trace.isFirst) {
            statusNameLineView.visibility = View.GONE
            statusNameFirstLineView.visibility = View.VISIBLE
            statusDot.background = mContext.resources.getDrawable(R.drawable.shape_circle_02af66)
            statusName.setTextColor(mContext.resources.getColor(R.color.color_333333))
            statusDes.setTextColor(mContext.resources.getColor(R.color.color_333333))
            statusDesTime.setTextColor(mContext.resources.getColor(R.color.color_333333))
        } else {
            statusNameLineView.visibility = View.VISIBLE
            statusNameFirstLineView.visibility = View.GONE
            statusDot.background = mContext.resources.getDrawable(R.drawable.shape_circle_d0d0d0)
            statusName.setTextColor(mContext.resources.getColor(R.color.color_999999))
            statusDes.setTextColor(mContext.resources.getColor(R.color.color_999999))
            statusDesTime.setTextColor(mContext.resources.getColor(R.color.color_999999))
        }

        // The lower connector works the same way: the last trace shows the last-line variant and
        // hides the plain line.
        if (trace.isLast) {
            statusDesLineView.visibility = View.GONE
            statusDesLastLineView.visibility = View.VISIBLE
        } else {
            statusDesLineView.visibility = View.VISIBLE
            statusDesLastLineView.visibility = View.GONE
        }
    }
}
