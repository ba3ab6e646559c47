/*
 * Draws one specification value as a chip, choosing its background shape and text color from its
 * flags: grey when disabled, red when selected, and dark text otherwise.
 */
package com.wellenor.ewangshop.shoppingcart.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.PropertyChildBean

/**
 * 商品规格适配器
 */
class SpecificationChildAdapter(mDatas: MutableList<PropertyChildBean>?) : BaseQuickAdapter<PropertyChildBean, BaseViewHolder>(R.layout.item_specification_child, mDatas) {
    override fun convert(helper: BaseViewHolder?, bean: PropertyChildBean?) {
        val tvSpecificationName = helper!!.getView<TextView>(R.id.specification_tv_name)
        tvSpecificationName.text = bean!!.proValue
        // The disabled check comes first, so a value that is both disabled and selected is drawn
        // grey.
        if (bean.isDisable) { //不可点击
            tvSpecificationName.background = mContext.resources.getDrawable(R.drawable.shape_bg_ffffff_s_99b8b8b8_r3)
            tvSpecificationName.setTextColor(mContext.resources.getColor(R.color.color_99b8b8b8))
        } else if (bean.isSelect) { //已选
            tvSpecificationName.background = mContext.resources.getDrawable(R.drawable.shape_bg_fff3f3_s_dd3b45_r3)
            tvSpecificationName.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
        } else {
            tvSpecificationName.background = mContext.resources.getDrawable(R.drawable.shape_bg_ffffff_s_b8b8b8_r3)
            tvSpecificationName.setTextColor(mContext.resources.getColor(R.color.color_333333))
        }
    }
}
