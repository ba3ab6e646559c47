/*
 * Binds each GoodsDetailBean into a row of a BaseQuickAdapter list; convert runs on every bind of
 * a possibly recycled row. It sets the picture, title, a fallback-chosen price and three badge
 * icons, then installs a click listener that opens GoodsDetailActivity for that row's goods id.
 * Each view is set in every branch, so nothing carries over between reused rows.
 */
package com.wellenor.ewangshop.classify.adapter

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

class NaviDetailChildGoodsAdapter(list: List<GoodsDetailBean>?) :
    BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(
        R.layout.item_classify_navi_child_goods,
        list
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: GoodsDetailBean?) {
        val ivGoodsPic = helper!!.getView<ImageView>(R.id.goodslist_iv_pic)
        val tvGoodsTitle = helper.getView<TextView>(R.id.goodslist_tv_title)
        val tvGoodsMoney = helper.getView<TextView>(R.id.goodslist_tv_money)

        val ivFreeShipping = helper.getView<ImageView>(R.id.goodslist_iv_freeshipping)
        val ivJia1Pei10 = helper.getView<ImageView>(R.id.goodslist_iv_jia1pei10)
        val iv7TianWLY = helper.getView<ImageView>(R.id.goodslist_iv_7tianwly)

        // 图片
        var picUrl = ""
        if (!TextUtils.isEmpty(item?.onePic)) {
            // The fixed query suffix is appended only when onePic is non-empty, so picUrl stays
            // empty for a missing picture and the branch below shows the error drawable without
            // starting a load.
            picUrl = item?.onePic+"?imageView2/2/w/250/h/250"
        }
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(GlobalContext.accessor.getContext())
                .load(picUrl)
                .error(R.drawable.ic_error_goodslist)
                .into(ivGoodsPic)

        } else {
            ivGoodsPic.setImageResource(R.drawable.ic_error_goodslist)
        }

        // 标题
        tvGoodsTitle.text = item?.goodsName

        // 价格
        tvGoodsMoney.text = "¥ " +
                if (!TextUtils.isEmpty(item?.minPrice)) {
                    // Price falls back in order: minPrice, then groupBuyPrice, then goodsPrice1
                    // even if that is empty; e.g. minPrice empty and groupBuyPrice "9.9" formats
                    // "9.9".
                    PriceFormatter.formatPrice(item?.minPrice)
                } else if (!TextUtils.isEmpty(item?.groupBuyPrice)) {
                    PriceFormatter.formatPrice(item?.groupBuyPrice)
                } else {
                    PriceFormatter.formatPrice(item?.goodsPrice1)
                }

        // 功能标识
        if (item?.isFreeShipping() == "1") {// 免运费
            ivFreeShipping.visibility= View.VISIBLE
        } else {
            ivFreeShipping.visibility= View.GONE
        }

        // 为啥这两个是反的？
        if (item?.isSevenDay() == "1") {// 7天无理由
            iv7TianWLY.visibility= View.VISIBLE
        } else {
            iv7TianWLY.visibility= View.INVISIBLE
        }
        // Elvis binds tighter than ==, so a null item or flag compares "" with "1" and hides the
        // badge. This block must run after the seven-day one, because when pay-for-fake is shown
        // it forces the seven-day icon to GONE; in the other order the seven-day result would win.
        if (item?.isPayForFake() ?: "" == "1") {// 假一带十
            ivJia1Pei10.visibility= View.VISIBLE
            iv7TianWLY.visibility= View.GONE
        } else {
            ivJia1Pei10.visibility= View.GONE
        }

        helper.itemView.setOnClickListener( object : View.OnClickListener{
            override fun onClick( v: View?) {
                GoodsDetailActivity.start(mContext, item?.goodsId!!)
            }
        } )
    }
}
