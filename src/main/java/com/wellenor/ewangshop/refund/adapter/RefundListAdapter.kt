/*
 * Binds each refund record into a row: shop name, mapped status text, goods picture, title,
 * optional specification, price, quantity and a group-buy tag. The row has two tap targets. The
 * shop header opens ShopActivity with the shop id and name, and the rest of the row opens
 * RefundDetailActivity with the whole record.
 */
package com.wellenor.ewangshop.refund.adapter

import android.text.TextUtils
import android.view.View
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
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.support.RefundStatusMapper
import com.wellenor.ewangshop.refund.view.RefundDetailActivity

class RefundListAdapter constructor(list: List<RefundBean>?)
    : BaseQuickAdapter<RefundBean, BaseViewHolder>(R.layout.item_refund_list, list) {
    override fun convert(helper: BaseViewHolder?, item: RefundBean?) {
        var llGoShop = helper!!.getView<LinearLayout>(R.id.refundlist_ll_go_shop)
        val shopname = helper!!.getView<TextView>(R.id.refundlist_tv_shopname)
        var status = helper!!.getView<TextView>(R.id.refundlist_tv_status)
        val goodspic = helper!!.getView<ImageView>(R.id.ordergoods_iv_pic)
        val goodstitle = helper!!.getView<TextView>(R.id.ordergoods_tv_title)
        val goodsparams = helper!!.getView<TextView>(R.id.ordergoods_tv_params)
        var paramFrme = helper!!.getView<FrameLayout>(R.id.ordergoods_fl_spec)
        val money = helper!!.getView<TextView>(R.id.ordergoods_tv_money)
        var num = helper!!.getView<TextView>(R.id.ordergoods_tv_num)
        // The price colour is set on every bind, so a recycled row always shows this colour
        // whatever it showed before.
        money.setTextColor(mContext.resources.getColor(R.color.color_333333))
        shopname.text = item!!.shopName
        // A null showStatus is mapped as "0".
        status.text = RefundStatusMapper.instance.map(item!!.showStatus ?: "0")
        Glide.with(GlobalContext.getAppContext()).load(item!!.goodsPicture)
                .placeholder(R.drawable.ic_error_goods)
                .error(R.drawable.ic_error_goods)
                .into(goodspic)
        goodstitle.text = item!!.goodsName
        // INVISIBLE hides the specification box but keeps its space, so rows with and without
        // properties keep the same layout. The old text stays in the hidden view.
        if (TextUtils.isEmpty(item.goodsProperties)) {
            paramFrme.visibility = View.INVISIBLE
        } else {
            paramFrme.visibility = View.VISIBLE
            goodsparams.text = item!!.goodsProperties
        }
        // The formatted price gets a "¥ " prefix, and the amount gets "x ", so an amount of 2
        // shows as "x 2".
        money.text = "¥ " + PriceFormatter.instance.formatPriceText(item!!.price)
        num.text = "x " + item!!.amount
        // The checks run in order. Null, empty, or any value containing "0" hides the tag, so "10"
        // is hidden. Only values containing "1" and no "0" show it. Any other value leaves the
        // visibility from the previous bind.
        if (item.isGroupBuy.isNullOrEmpty() || item.isGroupBuy.contains("0")) {
            helper.setVisible(R.id.ordergoods_tv_isgroup, false)
        } else if (item.isGroupBuy.contains("1")) {
            helper.setVisible(R.id.ordergoods_tv_isgroup, true)
        }

        // A null shop id or name is passed as an empty string.
        llGoShop.setOnClickListener {
            ShopActivity.start(mContext, item.shopId ?: "", item!!.shopName ?: "")
        }

        // The shop header has its own listener and takes its own taps, so only the rest of the row
        // opens the refund detail.
        helper.itemView.setOnClickListener {
            RefundDetailActivity.start(mContext, item)
        }
    }

}
