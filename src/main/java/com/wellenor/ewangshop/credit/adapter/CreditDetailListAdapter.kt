/*
 * Binds each points history record: a description with a fallback, the creation time, and an
 * amount whose sign and colour come from integralType.
 */
package com.wellenor.ewangshop.credit.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.CreditDetailBean

class CreditDetailListAdapter(data:MutableList<CreditDetailBean>):
        BaseQuickAdapter<CreditDetailBean,BaseViewHolder>(R.layout.item_credit_detail,data) {
    override fun convert(helper: BaseViewHolder?, bean: CreditDetailBean?) {
         val des = helper!!.getView<TextView>(R.id.creditdetail_tv_des)
         val time = helper.getView<TextView>(R.id.creditdetail_tv_time)
         val point = helper.getView<TextView>(R.id.creditdetail_tv_point)

         // Null remarks fall back to a placeholder text, so the line is never blank.
         des.text = bean!!.integralRemarks ?: "暂无描述"
         time.text = "${bean.createTime ?: ""}"
        // "0" is a gain, so 50 shows "+50"; "1" is a deduction and shows "-50"; any other value,
        // null included, shows the expired label instead of the number.
        if(bean.integralType == "0"){//正
            point.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
            point.text = "+" + "${bean.integralNum}"
        }else if(bean.integralType == "1") {//负
            point.setTextColor(mContext.resources.getColor(R.color.color_333333))
            point.text = "-"+ "${bean.integralNum}"
        }else{
            point.setTextColor(mContext.resources.getColor(R.color.color_333333))
            point.text = "已过期"
        }


    }

}
