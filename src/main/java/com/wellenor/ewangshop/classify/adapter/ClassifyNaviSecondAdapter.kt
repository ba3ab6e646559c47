/*
 * Binds second-level ClassifyBean entries as boxed labels that show secondGoodsType.typeName. The
 * box outline and text colour switch on isSelected. Selection is only read from the beans, so a
 * selection change needs the flags updated and the rows rebound.
 */
package com.wellenor.ewangshop.classify.adapter

import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.ClassifyBean

class ClassifyNaviSecondAdapter(
    data: List<ClassifyBean>
) : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_navi_second, data) {

    override fun convert(helper: BaseViewHolder?, item: ClassifyBean?) {
        val fl: FrameLayout = helper!!.getView(R.id.classify_navi_second_fl)
        val tv: TextView = helper.getView(R.id.classify_navi_second_tv_title)
        tv.isSelected = item!!.isSelected
        // When secondGoodsType is null, the safe call yields null and the label is blanked instead
        // of throwing.
        tv.text = item.secondGoodsType?.typeName
        // The background is swapped in both branches, so a reused holder never keeps the other
        // state's outline.
        if (item.isSelected) {
            fl.setBackgroundResource(R.drawable.shape_bg_ffffff_s_02af66_r2)
            tv.setTextColor(mContext.resources.getColor(R.color.color_02af66))
        } else {
            fl.setBackgroundResource(R.drawable.shape_bg_ffffff_s_dfdfdf_r2)
            tv.setTextColor(mContext.resources.getColor(R.color.color_333333))

        }
    }
}
