/*
 * Binds each points-shop coupon row: loads its picture with Glide, shows the name and points cost,
 * and opens ExchangeCouponActivity for the row's couponCategoryId on tap.
 */
package com.wellenor.ewangshop.credit.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.credit.view.ExchangeCouponActivity
import com.wellenor.ewangshop.model.CouponsInfoResult

/**
 * CreditCouponListAdapter
 * 积分商城优惠券商品适配器
 */
class CreditCouponListAdapter(list:MutableList<CouponsInfoResult>?):
        BaseQuickAdapter<CouponsInfoResult,BaseViewHolder>(R.layout.item_credit_coupon_goods,list){
    override fun convert(helper: BaseViewHolder?, item: CouponsInfoResult?) {
        val icon = helper!!.getView<ImageView>(R.id.creditcoupongoods_iv_pic)
        val name = helper.getView<TextView>(R.id.creditcoupongoods_tv_name)
        val points = helper.getView<TextView>(R.id.creditcoupongoods_tv_points)
        val oldMoney = helper.getView<TextView>(R.id.creditcoupongoods_tv_oldmoney)
        val exchange = helper.getView<Button>(R.id.creditcoupongoods_btn_exchange)

        // Glide gets the application context from GlobalContext rather than the row's context; the
        // same drawable serves as the placeholder and as the fallback when loading fails.
        Glide.with(GlobalContext.accessor.getContext()).load(item!!.integralDetailPicture).placeholder(R.drawable.ic_creditshop_coupon).error(R.drawable.ic_creditshop_coupon).into(icon)
        name.text = "${item.couponName ?: ""}"
        // A null integralNumber leaves only the suffix: 120 gives "120积分" and null gives "积分".
        points.text = "${item.integralNumber ?: ""}积分"
        // The listener is set again on every bind, so a recycled row opens the coupon it currently
        // shows.
        helper.itemView.setOnClickListener {
            ExchangeCouponActivity.start(mContext,item.couponCategoryId)
        }

    }

}
