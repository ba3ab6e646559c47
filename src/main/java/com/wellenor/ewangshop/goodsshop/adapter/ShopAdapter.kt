/*
 * Binds ShopGoodsBean rows for a shop's goods list. It uses the same picture loading, name display
 * and price fallback as the grid adapter, but reads every field straight from the bean and shows
 * no badges. A tap on a row opens the goods detail screen for that row's goodsId.
 */
package com.wellenor.ewangshop.goodsshop.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.ShopGoodsBean

class ShopAdapter(data: MutableList<ShopGoodsBean>) :
    BaseQuickAdapter<ShopGoodsBean, BaseViewHolder>(R.layout.item_shop_goods, data) {

    override fun convert(holder: BaseViewHolder?, bean: ShopGoodsBean?) {
        val ivGoodsPic = holder!!.getView<ImageView>(R.id.shopgoods_iv_pic)
        val goodsTvName = holder.getView<TextView>(R.id.shopgoods_tv_name)
        val goodsTvMoney = holder.getView<TextView>(R.id.shopgoods_tv_money)
        // Without a URL the error drawable is set explicitly, so a recycled row never shows a
        // stale picture.
        if (!TextUtils.isEmpty(bean?.goodsPic)) {
            Glide.with(GlobalContext.context)
                .load(bean?.goodsPic + "?imageView2/2/w/250/h/250")
                .error(R.drawable.ic_error_goodslist)
                .into(ivGoodsPic)
        } else {
            ivGoodsPic.setImageResource(R.drawable.ic_error_goodslist)
        }
        goodsTvName.text = bean?.goodsName
        // The first non-empty of minPrice, groupBuyPrice and goodsPrice1 is formatted. For
        // example, minPrice null with groupBuyPrice "" falls through to goodsPrice1.
        val price = if (!TextUtils.isEmpty(bean?.minPrice)) {
            PriceFormatter.formatPrice(bean?.minPrice)
        } else if (!TextUtils.isEmpty(bean?.groupBuyPrice)) {
            PriceFormatter.formatPrice(bean?.groupBuyPrice)
        } else {
            PriceFormatter.formatPrice(bean?.goodsPrice1)
        }
        goodsTvMoney.text = "¥ $price"
        // Reassigned on each bind so the click uses the current row's bean.
        holder.itemView.setOnClickListener {
            GoodsDetailActivity.start(mContext, bean?.goodsId!!)
        }
    }
}
