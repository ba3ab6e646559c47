/*
 * Binds each GoodsDetailBean to a group-buy list row. The row shows a picture, the goods name, the
 * group-buy price and a struck-through original price. Tapping the row opens GoodsDetailActivity
 * for that goods id.
 */
package com.wellenor.ewangshop.groupbuy.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.Button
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

class GroupBuyListAdapter(data: MutableList<GoodsDetailBean>) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_groupbuy_list, data) {
    override fun convert(helper: BaseViewHolder?, item: GoodsDetailBean?) {
        val ivPic = helper!!.getView<ImageView>(R.id.groupbuylist_iv_pic)
        val tvTitle = helper.getView<TextView>(R.id.groupbuylist_tv_title)
        val tvMoney = helper.getView<TextView>(R.id.groupbuylist_tv_money)
        val tvOldMoney = helper.getView<TextView>(R.id.groupbuylist_tv_oldmoney)
        val btnGo = helper.getView<Button>(R.id.groupbuylist_btn_go)

        if (!TextUtils.isEmpty(item?.onePic)) {
            // The query string is appended to onePic unchanged, and a failed load shows the error
            // drawable.
            Glide.with(GlobalContext.accessor.getContext()).load(item?.onePic + "?imageView2/2/w/250/h/250")
                .error(R.drawable.ic_error_goodslist)
                .into(ivPic)
        } else {
            // Clearing first stops a pending Glide request from a recycled row from later
            // overwriting this placeholder.
            Glide.with(GlobalContext.accessor.getContext()).clear(ivPic)
            ivPic.setImageResource(R.drawable.ic_error_goodslist)
        }
        tvTitle.text = item?.goods?.goodsName
        tvMoney.text = "¥ ${PriceFormatter.formatPrice(item?.goods?.groupBuyPrice)}"
        // Assigning flags replaces every existing paint flag with strike-through only, so
        // anti-aliasing has to be switched back on in the next line.
        tvOldMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG    //设置中划线并加清晰
        tvOldMoney.paint.isAntiAlias = true
        tvOldMoney.text = "¥ ${PriceFormatter.formatPrice(item?.goods?.goodsPrice1)}"
        helper.itemView.setOnClickListener {
            // A missing goods or goodsId is passed as an empty string rather than null.
            GoodsDetailActivity.start(mContext, item?.goods?.goodsId ?: "")
        }
    }
}
