/*
 * Shows the goods lines of one shop block in the shared item_order_goods layout. It also holds
 * bindOrderGoods, the row filler that OrderDetailGoodsAdapter calls too, so both screens draw a
 * goods line the same way.
 */
package com.wellenor.ewangshop.ordermanage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.TorderGoods

/** The goods lines of one shop block on the write-order screen. */
class WriteOrderGoodsAdapter(goods: MutableList<TorderGoods>?) :
    BaseQuickAdapter<TorderGoods, BaseViewHolder>(R.layout.item_order_goods, goods) {

    override fun convert(holder: BaseViewHolder?, goods: TorderGoods?) {
        // The holder and item are asserted non-null, so a null from the base adapter throws here.
        bindOrderGoods(holder!!, goods!!)
    }
}

/** Fills an item_order_goods row: picture, name, specification, price and count. */
internal fun bindOrderGoods(holder: BaseViewHolder, goods: TorderGoods) {
    // The same drawable serves as the placeholder while loading and as the image when picUrl
    // fails.
    Glide.with(holder.itemView.context).load(goods.picUrl).placeholder(R.drawable.ic_error_goods)
        .error(R.drawable.ic_error_goods).into(holder.getView<ImageView>(R.id.ordercoment_iv_header))
    holder.setText(R.id.ordercoment_tv_name, goods.goodsName)
    // INVISIBLE rather than GONE keeps the property frame's space in the layout when a goods line
    // has no specification.
    holder.getView<View>(R.id.ordercoment_f_prop).visibility =
        if (TextUtils.isEmpty(goods.goodsProperties)) View.INVISIBLE else View.VISIBLE
    holder.setText(R.id.ordercoment_tv_prop, goods.goodsProperties)
    holder.setText(R.id.ordergoods_tv_money, "¥ " + PriceFormatter.formatPrice(goods.price))
    holder.setText(R.id.ordergoods_tv_num, "x " + goods.amount)
}
