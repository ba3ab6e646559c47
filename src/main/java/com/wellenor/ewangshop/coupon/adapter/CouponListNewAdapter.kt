/*
 * Binds each coupon the user already holds to one list row, filling in the goods picture,
 * threshold rule, amount, title and validity period. The status field picks one of three
 * background and colour schemes, and it decides whether the use button appears. A single optional
 * listener set through setListener receives the coupon of whichever row's use button is tapped.
 */
package com.wellenor.ewangshop.coupon.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.DateUtils
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.Coupon
import java.math.BigDecimal

/**
 *
 * @Description:    已领取优惠券列表
 */
class CouponListNewAdapter(mDatas: MutableList<Coupon>?) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon_list_new, mDatas) {

    /**
     * Only one listener is held, so a second setListener call replaces the first; it is read when
     * a tap happens, so setting it after rows are bound still works.
     */
    private var mListener: CouponClickListener? = null

    override fun convert(helper: BaseViewHolder?, couponBean: Coupon?) {

        val llBg = helper?.getView<LinearLayout>(R.id.couponnew_ll)
        val ivPic = helper?.getView<ImageView>(R.id.couponnew_iv_goodspic)
        val tvMoney = helper?.getView<TextView>(R.id.couponnew_tv_money)
        val tvMoneyMark = helper?.getView<TextView>(R.id.couponnew_tv_money_mark)
        val tvName = helper?.getView<TextView>(R.id.couponnew_tv_name)
        val tvTime = helper?.getView<TextView>(R.id.couponnew_tv_time)
        val tvRule = helper?.getView<TextView>(R.id.couponnew_tv_rule)
        val ivSelect = helper?.getView<ImageView>(R.id.couponnew_iv_select)
        val btnUse = helper?.getView<Button>(R.id.couponnew_btn_use)
        // With a picture, Glide loads the URL plus a fixed query suffix and falls back to the app
        // icon on error; without a picture the app icon is set directly, so a recycled row never
        // keeps the previous coupon's image.
        if (!TextUtils.isEmpty(couponBean?.goodsPicture)) {
            Glide.with(GlobalContext.accessor.context())
                    .load(couponBean?.goodsPicture + "?imageView2/2/w/250/h/250")
                    .error(R.drawable.ic_app)
                    .into(ivPic!!)
        } else {
            ivPic?.setImageResource(R.drawable.ic_app)
        }

        // A missing threshold, or one that parses to zero, shows the no-threshold text. Otherwise,
        // trailing zeros are stripped: "100.00" becomes "1E+2" after stripTrailingZeros and "100"
        // after toPlainString, giving 满100可用.
        if (TextUtils.isEmpty(couponBean!!.threshold) || couponBean.threshold!!.toFloat() == 0.0f) {
            tvRule?.text = "无门槛"
        } else {
            tvRule?.text = "满" + BigDecimal(couponBean.threshold).stripTrailingZeros()
                    .toPlainString() + "可用"
        }

        // Status 2 is drawn as unused and keeps the use button, and 3 is drawn as used; any other
        // value falls through to the expired look. Each branch sets every colour and the button
        // visibility, because recycled rows would otherwise keep the previous coupon's styling.
        if (couponBean.status == 2) { //未使用
            llBg?.setBackgroundResource(R.drawable.ic_coupon_notused_new)
            tvMoney?.setTextColor(mContext!!.resources.getColor(R.color.color_02af66))
            tvMoneyMark?.setTextColor(mContext!!.resources.getColor(R.color.color_02af66))
            tvRule?.setTextColor(mContext!!.resources.getColor(R.color.color_02af66))
            tvName?.setTextColor(mContext!!.resources.getColor(R.color.color_333333))
            tvTime?.setTextColor(mContext!!.resources.getColor(R.color.color_666666))

            btnUse?.visibility = View.VISIBLE
        } else if (couponBean.status == 3) {// 已使用
            llBg?.setBackgroundResource(R.drawable.ic_coupon_used_new)
            tvMoney?.setTextColor(mContext!!.resources.getColor(R.color.color_8002af66))
            tvMoneyMark?.setTextColor(mContext!!.resources.getColor(R.color.color_8002af66))
            tvRule?.setTextColor(mContext!!.resources.getColor(R.color.color_8002af66))
            tvName?.setTextColor(mContext!!.resources.getColor(R.color.color_99333333))
            tvTime?.setTextColor(mContext!!.resources.getColor(R.color.color_99666666))

            btnUse?.visibility = View.GONE
        } else {// 已过去
            llBg?.setBackgroundResource(R.drawable.ic_coupon_expired_new)
            tvMoney?.setTextColor(mContext!!.resources.getColor(R.color.color_b4b4b4))
            tvMoneyMark?.setTextColor(mContext!!.resources.getColor(R.color.color_b4b4b4))
            tvRule?.setTextColor(mContext!!.resources.getColor(R.color.color_b4b4b4))
            tvName?.setTextColor(mContext!!.resources.getColor(R.color.color_99333333))
            tvTime?.setTextColor(mContext!!.resources.getColor(R.color.color_99666666))

            btnUse?.visibility = View.GONE
        }
        // An amount of "5.50" is shown as "5.5".
        tvMoney?.text = BigDecimal(couponBean.amount).stripTrailingZeros().toPlainString()//金额

        // Flag "1" shows the coupon's own name. Otherwise the title is built from the shop name,
        // using a generic word when it is null, and type "1" gets the goods-coupon wording.
        if (couponBean.flag == "1") {
            tvName?.text = couponBean.name
        } else {
            if (couponBean.type == "1") {//商品劵
                tvName?.text = (couponBean.shopName ?: "相应") + "店铺指定商品优惠券"
            } else {//店铺劵
                tvName?.text = (couponBean.shopName ?: "相应") + "店铺优惠券"
            }

        }

        // A missing start or end time is passed to formatDate as "0".
        tvTime?.text = "${DateUtils.instance.formatDate(couponBean.startime ?: "0")} - ${DateUtils.instance.formatDate(couponBean.endtime ?: "0")}"//开始时间-结束时间

        // Each bind sets a new click handler, replacing the one left on a recycled button by its
        // previous coupon.
        btnUse?.setOnClickListener {
            if (mListener != null) {
                mListener!!.onCouponClick(couponBean!!)
            }
        }

    }

    fun setListener(listener: CouponClickListener) {
        mListener = listener
    }

    interface CouponClickListener {
        fun onCouponClick(couponBean: Coupon)
    }

}
