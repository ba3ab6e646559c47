/*
 * Binds each claimable coupon to one list row, choosing the background and receive-button
 * visibility from the receive status and the per-member claim limit. It then fills in the type
 * label, rule text, amount and validity period. Taps on the receive button are not handled here;
 * they go to the adapter's item-child click listener.
 */
package com.wellenor.ewangshop.coupon.adapter

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.DateUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Coupon
import java.math.BigDecimal

/**
 *
 * @Description:    领取优惠券列表
 */
class CouponReceiveListAdapter(mDatas: MutableList<Coupon>?) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon_receive, mDatas) {


    override fun convert(helper: BaseViewHolder?, couponBean: Coupon?) {

        val btnReceive = helper?.getView<Button>(R.id.couponreveive_btn)
        val llBg = helper?.getView<LinearLayout>(R.id.couponreceive_ll)
        val tvType = helper?.getView<TextView>(R.id.couponreceive_tv_typename)
        val tvMoney = helper?.getView<TextView>(R.id.couponreceive_tv_money)
        val tvTitle = helper?.getView<TextView>(R.id.couponreceive_tv_title)
        val tvTime = helper?.getView<TextView>(R.id.couponreceive_tv_time)
        helper?.addOnClickListener(R.id.couponreveive_btn)

        // "未领取" (not yet claimed) always shows the button. "已领取" (claimed) shows it again only
        // while the member may claim more. Any other status gets the ended background and no
        // button.
        if (couponBean!!.receiveStatus=="未领取"){
            llBg?.setBackgroundResource(R.drawable.ic_coupon_notreceive)
            btnReceive?.visibility = View.VISIBLE
        }else if (couponBean.receiveStatus=="已领取"){
            if (couponBean.memberReceiveLimit!="-1"){//领劵上限,-1代表不限制
                // Remaining is the limit minus the claimed count, with null read as "0". Limit "3"
                // and count "1" leave 2, so the button stays; limit "2" and count "2" leave 0, so
                // the row shows as received. A null limit therefore counts as used up.
                if ((couponBean.memberReceiveLimit?:"0").toInt()-(couponBean.memberReceiveTotalCount?:"0").toInt()<=0){//如果已经领完了正常显示已领取、无按钮
                    llBg?.setBackgroundResource(R.drawable.ic_coupon_received)
                    btnReceive?.visibility = View.GONE
                }else{//如果还能继续领的话显示
                    llBg?.setBackgroundResource(R.drawable.ic_coupon_notreceive)
                    btnReceive?.visibility = View.VISIBLE
                }
            }else{
                llBg?.setBackgroundResource(R.drawable.ic_coupon_notreceive)
                btnReceive?.visibility = View.VISIBLE
            }
        }else{
            llBg?.setBackgroundResource(R.drawable.ic_coupon_receiveend)
            btnReceive?.visibility = View.GONE
        }




        if (couponBean.type == "1") {//商品券
            tvType?.text = "商品券"
        } else {
            tvType?.text = "店铺券"
        }

        // Without a threshold, the rule says the coupon is valid only for this item. With
        // threshold "50.00" and amount "10", it reads 满50减10.
        if (couponBean.threshold.isNullOrEmpty()) {
            tvTitle?.text = "仅限该商品使用"//使用规则
        } else {

            tvTitle?.text = "满" + BigDecimal(couponBean.threshold).stripTrailingZeros().toPlainString() + "减" + BigDecimal(couponBean.amount).stripTrailingZeros().toPlainString()//使用规则
        }
        tvMoney?.text = BigDecimal(couponBean.amount).stripTrailingZeros().toPlainString()//金额
        tvTime?.text = "${DateUtils.instance.formatDate(couponBean.startime ?: "0")} - ${DateUtils.instance.formatDate(couponBean.endtime ?: "0")}"//开始时间-结束时间


    }
}
