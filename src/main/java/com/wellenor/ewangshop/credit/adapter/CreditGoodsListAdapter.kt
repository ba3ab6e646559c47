/*
 * Binds each PageInfoResult into one grid cell of credit goods. It loads the picture with Glide,
 * shows the name and a price line that mixes cash and points, and shows a struck-through original
 * price. Tapping the cell opens ExchangeGoodsActivity for that item's goodsId. Prices arrive as
 * strings, with null read as "0", and are passed through BigDecimal so trailing zeros are dropped
 * before display.
 */
package com.wellenor.ewangshop.credit.adapter

import android.graphics.Paint
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.credit.view.ExchangeGoodsActivity
import com.wellenor.ewangshop.model.PageInfoResult
import java.math.BigDecimal

class CreditGoodsListAdapter(list:MutableList<PageInfoResult>?) : BaseQuickAdapter<PageInfoResult, BaseViewHolder>(R.layout.item_credit_coupon_goods,list){

    override fun convert(holder: BaseViewHolder?, item: PageInfoResult?) {
        val icon = holder!!.getView<ImageView>(R.id.creditcoupongoods_iv_pic)
        val name = holder.getView<TextView>(R.id.creditcoupongoods_tv_name)
        val points = holder.getView<TextView>(R.id.creditcoupongoods_tv_points)
        val oldTv = holder.getView<TextView>(R.id.creditcoupongoods_tv_oldmoney)
        val btn = holder.getView<Button>(R.id.creditcoupongoods_btn_exchange)


        Glide.with(GlobalContext.getContext()).load(item!!.goodsPicture).placeholder(R.drawable.ic_error_goodslist).error(R.drawable.ic_error_goodslist).into(icon)
        name.text = (item.goodsName ?: "")
        // stripTrailingZeros plus toPlainString turns "9.90" into "9.9" without scientific
        // notation, and a null price becomes "0".
        val exchangePrice = BigDecimal(item.exchangePrice ?: "0").stripTrailingZeros().toPlainString()
        // With a cash part, price "9.90" and integral "20" give "¥ 9.9+20积分". Otherwise only
        // "20积分" is shown.
        if (exchangePrice != "0"){
            points.text = "\u00A5 ${exchangePrice}+${item.exchangeIntegral ?: ""}积分"
        }else{
            points.text = "${item.exchangeIntegral ?: ""}积分"
        }
        val sjMoney = BigDecimal(item.goodsPrice1 ?: "0").stripTrailingZeros().toPlainString()
        if (sjMoney != "0"){
            // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
            // turns anti-aliasing back on.
            oldTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
            oldTv.paint.isAntiAlias = true
            oldTv.text = "\u00A5 ${BigDecimal(item.goodsPrice1 ?: "0").stripTrailingZeros().toPlainString()}"
        }else{
            // Cells are recycled, so the text is cleared explicitly when there is no original
            // price.
            oldTv.text = ""
        }
        // The listener is set on every bind, so a recycled cell opens the goods of the item it
        // currently shows.
        holder.itemView.setOnClickListener { ExchangeGoodsActivity.start(mContext,item.goodsId) }
    }


}
