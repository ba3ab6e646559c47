package com.wellenor.ewangshop.evaluate.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R

/**
 * A grid of pictures (an evaluation's, a negotiation's or a shipment's); the host opens the
 * tapped one.
 */
open class EvaluatePicAdapter(pics: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluate_pic, pics?.toMutableList()) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext).load(item).placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods)
            .into(helper!!.getView<ImageView>(R.id.evaluatepic_iv))
    }
}
