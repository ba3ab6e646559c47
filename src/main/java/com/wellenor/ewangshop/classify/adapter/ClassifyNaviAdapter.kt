/*
 * Binds each ClassifyBean to a left-navigation row that shows firstTypeName and is styled by the
 * bean's isSelected flag. The adapter only reads selection from the beans, so moving the highlight
 * means updating the flags and rebinding the affected rows.
 */
package com.wellenor.ewangshop.classify.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.ClassifyBean

class ClassifyNaviAdapter(data: List<ClassifyBean>) :
    BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_navi, data) {
    override fun convert(helper: BaseViewHolder?, item: ClassifyBean?) {
        // helper and item are force-unwrapped, so a null from the library would throw here.
        val indicator = helper!!.getView<View>(R.id.classify_navi_v)
        val tv = helper.getView<TextView>(R.id.classify_navi_tv_title)
        // The flag is copied into the view's selected state, so any state-based resources in the
        // layout follow it as well as the explicit styling below.
        tv.isSelected = item!!.isSelected
        tv.text = item.firstTypeName
        // Both branches set the indicator, colour and typeface because holders are reused; leaving
        // one out would carry a previous row's highlight into this row.
        if (item.isSelected) {
            indicator.visibility = View.VISIBLE
            tv.setTextColor(mContext.resources.getColor(R.color.color_02af66))
            tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)             // 加粗  
        } else {
            indicator.visibility = View.GONE
            tv.setTextColor(mContext.resources.getColor(R.color.color_333333))
            tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

}
