/*
 * Binds each Coupon to a row of item_coupon_list through BaseQuickAdapter's convert callback,
 * filling in the rule, amount, name and validity period text. The constructor flag isSelect
 * chooses between two modes. In picking mode only a check image follows each coupon's own
 * isSelect. In listing mode the coupon's status picks the background, the text colors and whether
 * the use button shows. Taps on the use button go to whichever CouponListener was last passed to
 * setListener.
 */
package com.wellenor.ewangshop.coupon.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.TimeUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Coupon
import java.math.BigDecimal

class CouponListAdapter(list: List<Coupon>?, private var isSelect: Boolean = false) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon_list, list) {

    /**
     * Stays null until setListener is called, and until then taps on the use button do nothing.
     */
    private var mListener: CouponListener? = null
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: Coupon?) {
        val llBg = helper?.getView<LinearLayout>(R.id.coupon_ll)
        val moneyTv = helper?.getView<TextView>(R.id.coupon_tv_money)
        val moneyMarkTv = helper?.getView<TextView>(R.id.coupon_tv_money_mark)
        val nameTv = helper?.getView<TextView>(R.id.coupon_tv_name)
        val timeTv = helper?.getView<TextView>(R.id.coupon_tv_time)
        val ruleTv = helper?.getView<TextView>(R.id.coupon_tv_rule)
        val selectIv = helper?.getView<ImageView>(R.id.coupon_iv_select)
        val useBtn = helper?.getView<Button>(R.id.coupon_btn_use)
        // The item is asserted non-null, so a null item throws here. A threshold that parses to
        // zero, such as "0" or "0.00", counts as no threshold. A threshold of "100.00" is shown as
        // 100. A non-numeric threshold throws NumberFormatException from toFloat.
        if (!item!!.threshold.isNullOrEmpty() && item.threshold?.toFloat() != 0F) {
            ruleTv?.text = "满${BigDecimal(item.threshold).stripTrailingZeros().toPlainString()}可用"
        } else {
            ruleTv?.text = "无门槛"
        }
        // In picking mode this method never sets the background, the colors or the use button's
        // visibility, so they keep whatever the layout or an earlier binding left on the reused
        // view.
        if (isSelect) {
            if (item.isSelect) {
                selectIv?.visibility = View.VISIBLE
            } else {
                selectIv?.visibility = View.GONE
            }
        } else {
            // 2: not used yet, 3: used, anything else: expired
            when (item.status) {
                2 -> {
                    llBg?.setBackgroundResource(R.drawable.ic_coupon_notused)
                    moneyTv?.setTextColor(mContext.resources.getColor(R.color.color_02af66))
                    moneyMarkTv?.setTextColor(mContext.resources.getColor(R.color.color_02af66))
                    ruleTv?.setTextColor(mContext.resources.getColor(R.color.color_02af66))
                    nameTv?.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    timeTv?.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    useBtn?.visibility = View.VISIBLE
                }
                3 -> {
                    llBg?.setBackgroundResource(R.drawable.ic_coupon_used)
                    moneyTv?.setTextColor(mContext.resources.getColor(R.color.color_8002af66))
                    moneyMarkTv?.setTextColor(mContext.resources.getColor(R.color.color_8002af66))
                    ruleTv?.setTextColor(mContext.resources.getColor(R.color.color_8002af66))
                    nameTv?.setTextColor(mContext.resources.getColor(R.color.color_99333333))
                    timeTv?.setTextColor(mContext.resources.getColor(R.color.color_99666666))
                    useBtn?.visibility = View.GONE
                }
                else -> {
                    // Any status other than 2 or 3, including null, gets the expired look.
                    llBg?.setBackgroundResource(R.drawable.ic_coupon_expired)
                    moneyTv?.setTextColor(mContext.resources.getColor(R.color.color_b4b4b4))
                    moneyMarkTv?.setTextColor(mContext.resources.getColor(R.color.color_b4b4b4))
                    ruleTv?.setTextColor(mContext.resources.getColor(R.color.color_b4b4b4))
                    nameTv?.setTextColor(mContext.resources.getColor(R.color.color_99333333))
                    timeTv?.setTextColor(mContext.resources.getColor(R.color.color_99666666))
                    useBtn?.visibility = View.GONE
                }
            }
        }
        // toPlainString is needed because stripTrailingZeros alone can give exponent form. For
        // example, "50.0" strips to 5E+1, which prints as 50 here.
        moneyTv?.text = BigDecimal(item.amount).stripTrailingZeros().toPlainString()
        // A flag of "1" shows the coupon's own name. Otherwise the name is built from shopName,
        // using placeholder text when shopName is null, and a type of "1" picks the goods-specific
        // wording.
        if (item.flag == "1") {
            nameTv?.text = item.name
        } else {
            if (item.type == "1") {
                nameTv?.text = "${item.shopName?:"相应"}店铺指定商品优惠券"
            } else {
                nameTv?.text = "${item.shopName?:"相应"}店铺优惠券"
            }
        }
        // A missing start or end time is passed to formatTime as "0".
        timeTv?.text = "${TimeUtils.formatTime(item.startime?:"0")} - ${TimeUtils.formatTime(item.endtime?:"0")}"

        // The listener is read at tap time, so calling setListener after binding still works. The
        // click handler is replaced on every bind, so a recycled row reports the coupon it
        // currently shows.
        useBtn?.setOnClickListener { mListener?.onUseClick(item) }
    }

    fun setListener(listener: CouponListener) {
        mListener = listener
    }

    interface CouponListener {
        fun onUseClick(couponBean: Coupon)
    }
}
