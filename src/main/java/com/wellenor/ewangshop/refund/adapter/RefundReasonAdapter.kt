package com.wellenor.ewangshop.refund.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.RefundReasonBean

/** A single-choice list of reasons (for cancelling an order, or for a refund); the host marks the pick. */
class RefundReasonAdapter(list: MutableList<RefundReasonBean>, type: String) :
    BaseQuickAdapter<RefundReasonBean, BaseViewHolder>(R.layout.item_refund_reason, list) {

    override fun convert(holder: BaseViewHolder?, item: RefundReasonBean?) {
        holder!!.setText(R.id.refundreason_tv_reason, item!!.reason)
        holder.getView<ImageView>(R.id.refundreason_iv_check).isSelected = item.selected
    }
}
