/*
 * Fills each coupon row of a dialog list with its amount without trailing zeros, its name, and its
 * start-to-end period. Each field is written only when the row layout contains that view.
 */
package com.wellenor.ewangshop.coupon.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.DateUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Coupon
import java.math.BigDecimal

/**
 *
 * @Description:    优惠券弹窗适配器
 */
class DialogCouponAdapter(mDatas: MutableList<Coupon>?) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.dialog_coupon_item, mDatas) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, couponBean: Coupon?) {
        val tvTime = helper?.getView<TextView>(R.id.dialogcoupon_tv_time)
        val tvMoney = helper?.getView<TextView>(R.id.dialogcoupon_tv_money)
        val tvName = helper?.getView<TextView>(R.id.dialogcoupon_tv_name)
        if (tvMoney!=null){
            // An amount of "20.00" is printed as "20".
            tvMoney.text=BigDecimal(couponBean!!.amount).stripTrailingZeros().toPlainString()
        }
        if (tvName!=null){
            tvName.text=couponBean!!.name
        }
        if (tvTime!=null){
            // A missing start or end time is passed to formatDate as "0".
            tvTime.text = "${DateUtils.instance.formatDate(couponBean!!.startime ?: "0")} - ${DateUtils.instance.formatDate(couponBean!!.endtime ?: "0")}"//开始时间-结束时间
        }


    }
}
