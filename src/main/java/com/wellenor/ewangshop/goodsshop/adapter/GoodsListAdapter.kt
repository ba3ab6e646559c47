/*
 * Fills each item_goods_list row of a BaseQuickAdapter with a GoodsDetailBean: thumbnail, title,
 * price, three badge icons, shop name and two click handlers. Tapping the row notifies the
 * optional listener with the row's adapter position and then opens the goods detail screen.
 * Tapping the shop area opens the shop screen. Row taps still navigate when
 * setOnGoodsItemClickListener was never called; only the notification is skipped.
 */
package com.wellenor.ewangshop.goodsshop.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalCache
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.model.GoodsDetailBean

class GoodsListAdapter
(data: MutableList<GoodsDetailBean>) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_goods_list, data) {

    interface OnGoodsItemClickListener {
        fun onItemClick(position: Int)
    }

    // Null until setOnGoodsItemClickListener is called; the safe call at click time tolerates
    // that.
    private var mListener: OnGoodsItemClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: GoodsDetailBean?) {
        // helper is asserted non-null, so a null holder throws here before anything is bound.
        val ivGoodsPic: ImageView = helper!!.getView(R.id.goodslist_iv_pic)
        val tvGoodsTitle: TextView = helper.getView(R.id.goodslist_tv_title)
        val tvGoodsMoney: TextView = helper.getView(R.id.goodslist_tv_money)
        val ivFreeShipping: ImageView = helper.getView(R.id.goodslist_iv_freeshipping)
        val ivJia1Pei10: ImageView = helper.getView(R.id.goodslist_iv_jia1pei10)
        val iv7TianWLY: ImageView = helper.getView(R.id.goodslist_iv_7tianwly)
        val ll_goshop: LinearLayout = helper.getView(R.id.goodslist_ll_goshop)
        val tvShopName: TextView = helper.getView(R.id.goodslist_tv_shopname)

        // A null or empty onePic skips Glide and sets the error drawable directly; a failed load
        // also ends on that drawable.
        if (!TextUtils.isEmpty(item?.onePic)) {
            // Request a 250x250 thumbnail of the picture
            Glide.with(GlobalCache.getContext())
                    .load("${item?.onePic}?imageView2/2/w/250/h/250")
                    .error(R.drawable.ic_error_goodslist)
                    .into(ivGoodsPic)
        } else {
            ivGoodsPic.setImageResource(R.drawable.ic_error_goodslist)
        }

        tvGoodsTitle.text = item?.goods?.goodsName

        val price: String
        // Price source priority is minPrice, then groupBuyPrice, then goodsPrice1. For example, an
        // empty minPrice and a groupBuyPrice of "19.9" format "19.9", and the result is shown
        // after "¥ ".
        if (!TextUtils.isEmpty(item?.goods?.minPrice)) {
            price = PriceFormatter.formatPrice(item?.goods?.minPrice)
        }else if(!TextUtils.isEmpty(item?.goods?.groupBuyPrice)){
            price = PriceFormatter.formatPrice(item?.goods?.groupBuyPrice)
        } else {
            price = PriceFormatter.formatPrice(item?.goods?.goodsPrice1)
        }
        tvGoodsMoney.text = "¥ $price"

        // Each badge shows only when its flag equals the string "1". A null item, null goods or
        // any other value hides it.
        if (item?.goods?.isFreeShipping() == "1") {
            ivFreeShipping.visibility = View.VISIBLE
        } else {
            ivFreeShipping.visibility = View.GONE
        }
        if (item?.isPayForFake() == "1") {
            ivJia1Pei10.visibility = View.VISIBLE
        } else {
            ivJia1Pei10.visibility = View.GONE
        }

        if (item?.goods?.isSevenDay() == "1") {
            iv7TianWLY.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the seven-day badge's space, while the other two badges use GONE and
            // free theirs.
            iv7TianWLY.visibility = View.INVISIBLE
        }
        tvShopName.text = item?.goods?.shopName

        helper.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound.
            mListener?.onItemClick(helper.adapterPosition)
            // goodsId is asserted non-null, so a click on a row whose goods or goodsId is null
            // throws.
            GoodsDetailActivity.start(mContext, item?.goods?.goodsId!!)

        }
        ll_goshop.setOnClickListener {
            // A missing shopId becomes an empty string, while shopName is passed as it is.
            ShopActivity.start(mContext, item?.goods?.shopId ?: "",item?.goods?.shopName)
        }
    }

    fun setOnGoodsItemClickListener(listener: OnGoodsItemClickListener) {
        // Replaces any earlier listener; only one listener is kept.
        mListener = listener
    }

}
