/*
 * Binds coupons for a shop: the amount and spending threshold are shown as trimmed decimals, and
 * each row shows either the receive-now button or a status label. Which one appears depends on
 * receiveStatus and the member's remaining quota. Taps on the receive-now button are not handled
 * here; they are forwarded to the adapter's child-click listener.
 */
package com.wellenor.ewangshop.goodsshop.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Coupon
import java.math.BigDecimal

class ShopCouponAdapter(data: MutableList<Coupon>) :
    BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_shop_coupon, data) {

    override fun convert(holder: BaseViewHolder?, coupon: Coupon?) {
        val money = holder!!.getView<TextView>(R.id.shopcoupon_tv_money)
        val condition = holder.getView<TextView>(R.id.shopcoupon_tv_rule)
        val receiving = holder.getView<TextView>(R.id.shopcoupon_tv_receive_now)
        val received = holder.getView<TextView>(R.id.shopcoupon_tv_received)
        // Registers the button with BaseQuickAdapter so taps reach the OnItemChildClickListener
        // set by whoever owns this adapter.
        holder.addOnClickListener(R.id.shopcoupon_tv_receive_now)
        // stripTrailingZeros alone would turn "10.00" into 1E+1; toPlainString prints it as "10",
        // and "12.50" becomes "12.5".
        money?.text = BigDecimal(coupon!!.amount).stripTrailingZeros().toPlainString()
        // A null or empty threshold shows the no-threshold text. Otherwise, for example, "100.00"
        // is shown as 满100可用.
        if (coupon!!.threshold.isNullOrEmpty()) {
            condition?.text = "无门槛"
        } else {
            condition?.text = "满" + BigDecimal(coupon.threshold).stripTrailingZeros()
                .toPlainString() + "可用"
        }
        when {
            coupon.receiveStatus == "未领取" -> {
                receiving?.visibility = View.VISIBLE
                received?.visibility = View.GONE
            }
            // Worked cases: limit "3" with count "3" gives 0 and shows the received label, while
            // count "1" gives 2 and keeps the button. A null limit or count counts as "0", so both
            // null gives 0 and shows the label.
            coupon.receiveStatus == "已领取" -> {
                // The coupon counts as received only once the member's limit is used up; "-1" means no limit
                if (coupon.memberReceiveLimit != "-1" && (coupon.memberReceiveLimit ?: "0").toInt() - (coupon.memberReceiveTotalCount ?: "0").toInt() <= 0) {
                    receiving?.visibility = View.GONE
                    received?.visibility = View.VISIBLE
                    received?.text = "已领取"
                } else {
                    receiving?.visibility = View.VISIBLE
                    received?.visibility = View.GONE
                }
            }
            else -> {
                // Any status other than the two matched strings, including null, shows the
                // exhausted label.
                receiving?.visibility = View.GONE
                received?.visibility = View.VISIBLE
                received?.text = "已领完"
            }
        }
    }
}
