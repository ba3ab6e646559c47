/*
 * Binds ClassifyFirstBean items to the same row layout used for ClassifyBean navigation. Each row
 * shows typeName and is styled by isSelected. Selection is stored on the beans and only read here,
 * so changing the highlighted row means updating the flags and notifying the adapter.
 */
package com.wellenor.ewangshop.classify.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.ClassifyFirstBean

/**
 * 一级分类左侧导航列表适配器 
 **/
class ClassifyNaviFirstAdapter(
    data: List<ClassifyFirstBean>
) : BaseQuickAdapter<ClassifyFirstBean, BaseViewHolder>(R.layout.item_classify_navi, data) {
    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder?, item: ClassifyFirstBean?) {
        // helper and item come from the library as nullable and are force-unwrapped, so a null
        // would throw.
        val indicator = helper!!.getView<View>(R.id.classify_navi_v)
        val tv = helper.getView<TextView>(R.id.classify_navi_tv_title)
        tv.isSelected = item!!.isSelected
        tv.text = item.typeName
        // A selected row gets the visible indicator, the 02af66 colour and bold text. Any other
        // row hides the indicator with GONE and goes back to the 333333 colour in normal weight.
        // All three attributes are reset on every bind because holders are reused across
        // positions.
        if (item.isSelected) {
            indicator.visibility = View.VISIBLE
            tv.setTextColor(mContext.resources.getColor(R.color.color_02af66))
            tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD) // 加粗 
        } else {
            indicator.visibility = View.GONE
            tv.setTextColor(mContext.resources.getColor(R.color.color_333333))
            tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
