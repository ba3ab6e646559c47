/*
 * Binds each GoodsDetailBean into one grid cell of a goods list. convert loads the bean's first
 * picture through Glide with a fixed size suffix, or falls back to the error drawable. It shows
 * the goods name and a price taken from the first non-empty of three price fields. It then toggles
 * three badge icons from "1" flags and opens the detail screen on tap. BaseQuickAdapter reuses
 * cells, so every branch sets both the visible and the gone state.
 */
package com.wellenor.ewangshop.goodsshop.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.GoodsDetailBean

class GoodsListGridAdapter(list: MutableList<GoodsDetailBean>?) :
    BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_goods_list_grid, list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder?, bean: GoodsDetailBean?) {
        val ivGoodsPic = holder!!.getView<ImageView>(R.id.goodslistgird_iv_pic)
        val goodsTvName = holder.getView<TextView>(R.id.goodslistgird_tv_name)
        val goodsTvMoney = holder.getView<TextView>(R.id.goodslistgird_tv_money)
        val ivFreeShipping = holder.getView<ImageView>(R.id.goodslistgird_iv_freeshipping)
        val image_jia1pei10 = holder.getView<ImageView>(R.id.goodslistgird_iv_jia1pei10)
        val image_7tianwuli = holder.getView<ImageView>(R.id.goodslistgird_iv_7tianwly)
        // An empty or null URL sets the error drawable directly, so a reused cell never keeps the
        // previous item's picture.
        if (!TextUtils.isEmpty(bean?.onePic)) {
            Glide.with(GlobalContext.context)
                .load(bean?.onePic + "?imageView2/2/w/250/h/250")
                .error(R.drawable.ic_error_goodslist)
                .into(ivGoodsPic)
        } else {
            ivGoodsPic.setImageResource(R.drawable.ic_error_goodslist)
        }
        goodsTvName.text = bean?.goods?.goodsName
        // The price falls back from minPrice to groupBuyPrice to goodsPrice1. For example,
        // minPrice "" with groupBuyPrice "59" formats "59". goodsPrice1 is passed even when it is
        // empty too.
        val price = if (!TextUtils.isEmpty(bean?.goods?.minPrice)) {
            PriceFormatter.formatPrice(bean?.goods?.minPrice)
        } else if (!TextUtils.isEmpty(bean?.goods?.groupBuyPrice)) {
            PriceFormatter.formatPrice(bean?.goods?.groupBuyPrice)
        } else {
            PriceFormatter.formatPrice(bean?.goods?.goodsPrice1)
        }
        goodsTvMoney.text = "¥ $price"
        // Flags are compared with the string "1", so any other value, including null, hides the
        // icon.
        if (bean?.goods?.isFreeShipping == "1") {
            ivFreeShipping.visibility = View.VISIBLE
        } else {
            ivFreeShipping.visibility = View.GONE
        }
        if (bean?.goods?.isSevenDay == "1") {
            image_7tianwuli.visibility = View.VISIBLE
        } else {
            image_7tianwuli.visibility = View.GONE
        }
        // This block runs after the seven-day block on purpose: when isPayForFake is "1" it
        // overrides that result and hides the seven-day icon even if isSevenDay is "1". The flag
        // is read from bean itself, not bean.goods.
        if (bean?.isPayForFake == "1") {
            image_jia1pei10.visibility = View.VISIBLE
            image_7tianwuli.visibility = View.GONE//七天无理由只显示一个按钮
        } else {
            image_jia1pei10.visibility = View.GONE
        }
        // The listener is set again on every bind so it captures the bean now shown in this reused
        // cell.
        holder.itemView.setOnClickListener {
            GoodsDetailActivity.start(mContext, bean?.goods?.goodsId!!)
        }
    }
}
