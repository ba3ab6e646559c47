/*
 * Binds one TorderGoods per line of an order to an item_order_goods row. Glide loads the picture,
 * with ic_error_goods as the fallback. The row also shows the name, the optional properties text,
 * the price with a "¥ " prefix and the amount with an "x " prefix. Only the picture, texts, price
 * color and properties frame are changed here.
 */
package com.wellenor.ewangshop.ordermanage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.TorderGoods

class OrderListGoodsAdapter(list: List<TorderGoods>?, private var orderStatus: String? = "0") : BaseQuickAdapter<TorderGoods, BaseViewHolder>(R.layout.item_order_goods, list) {
    private var onlyRefund = true

    /**
     * holder and goods are force-unwrapped, so a null from the base adapter throws a
     * NullPointerException.
     */
    override fun convert(holder: BaseViewHolder?, goods: TorderGoods?) {
        val goodsHeader: ImageView = holder!!.getView(R.id.ordercoment_iv_header)
        val goodsName: TextView = holder!!.getView(R.id.ordercoment_tv_name)
        val goodsProp: TextView = holder.getView(R.id.ordercoment_tv_prop)
        val fProp: FrameLayout = holder!!.getView(R.id.ordercoment_f_prop)
        val tvMoney: TextView = holder!!.getView(R.id.ordergoods_tv_money)
        val tvNum: TextView = holder.getView(R.id.ordergoods_tv_num)

        val evaluateOrRefundLl = holder.getView<LinearLayout>(R.id.ordergoods_ll_evaluate_refund)
        val evaluateBtn = holder.getView<Button>(R.id.ordergoods_btn_evaluate)
        val refundBtn = holder.getView<Button>(R.id.ordergoods_btn_refund)
        val refundTv = holder.getView<TextView>(R.id.ordergoods_tv_refund)

        // The price color is reset on every bind, so recycled rows all start from color_333333.
        tvMoney.setTextColor(mContext.resources.getColor(R.color.color_333333))

        // Glide is bound to the global context, not the adapter's own context, so the load's
        // lifetime follows that context.
        val glide = Glide.with(GlobalContext.accessor.getContext())
        glide.load(goods!!.picUrl).error(R.drawable.ic_error_goods).into(goodsHeader)

        // When there are no properties, the frame is set to INVISIBLE rather than GONE. It keeps
        // its layout space, so rows with and without properties line up.
        if (!TextUtils.isEmpty(goods.goodsProperties)) {
            fProp.visibility = View.VISIBLE
            goodsProp.text = goods.goodsProperties
        } else {
            fProp.visibility = View.INVISIBLE
        }
        goodsName.text = goods.goodsName
        // The price goes through PriceFormatter before it is shown, and the amount is shown as is:
        // an amount of 3 reads "x 3".
        tvMoney.text = "¥ " + PriceFormatter.instance.formatPrice(goods.price)
        tvNum.text = "x " + goods.amount
    }
}
