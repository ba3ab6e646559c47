/*
 * Binds collected-goods rows with title, price and picture, greys the row and shows a label when
 * collStatus is "1", opens GoodsDetailActivity on click and posts CollectGoodsDelEvent on the
 * default EventBus on long press for subscribers to act on.
 */
package com.wellenor.ewangshop.collect.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.CollectGoodsDelEvent
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.CollectionGoodsBean
import org.greenrobot.eventbus.EventBus

class CollectGoodsAdapter(data: MutableList<CollectionGoodsBean>) :
    BaseQuickAdapter<CollectionGoodsBean, BaseViewHolder>(R.layout.item_collect_goods, data) {
    override fun convert(helper: BaseViewHolder?, item: CollectionGoodsBean?) {
        val ivGoodsPic = helper!!.getView<ImageView>(R.id.ordergoods_iv)
        val tvGoodsTitle = helper.getView<TextView>(R.id.ordergoods_tv_title)
        val tvGoodsSpec = helper.getView<TextView>(R.id.ordergoods_tv_specification)
        val flGoodsSpecification = helper.getView<FrameLayout>(R.id.ordergoods_fl_specification)
        val tvGoodsMoney = helper.getView<TextView>(R.id.ordergoods_tv_money)
        val tvGoodsNum = helper.getView<TextView>(R.id.ordergoods_tv_num)
        val tvGoodsValid = helper.getView<TextView>(R.id.ordergoods_tv_valid)

        // 失效商品
        if (item?.collStatus == "1") {
            // Both branches set all three text colors and the label's visibility, because a
            // recycled row may still carry the grey styling of an earlier invalid item.
            tvGoodsValid.visibility = View.VISIBLE
            tvGoodsTitle.setTextColor(mContext.resources.getColor(R.color.color_999999))
            tvGoodsSpec.setTextColor(mContext.resources.getColor(R.color.color_999999))
            tvGoodsMoney.setTextColor(mContext.resources.getColor(R.color.color_999999))
        } else {
            tvGoodsValid.visibility = View.GONE
            tvGoodsTitle.setTextColor(mContext.resources.getColor(R.color.color_333333))
            tvGoodsSpec.setTextColor(mContext.resources.getColor(R.color.color_666666))
            tvGoodsMoney.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
        }
        // Quantity and specification are hidden on every bind; INVISIBLE keeps the specification
        // frame's space in the layout while GONE removes the quantity entirely.
        tvGoodsNum.visibility = View.GONE
        flGoodsSpecification.visibility = View.INVISIBLE

        // 标题
        tvGoodsTitle.text = item!!.goodsName

        // 价格
        tvGoodsMoney.text = "¥ " + PriceFormatter.formatPrice(item.goodsPrice)

        // 图片
        if (!TextUtils.isEmpty(item.goodsPic)) {
            Glide.with(GlobalContext.accessor.getContext())
                .load(item.goodsPic)
                .error(R.drawable.ic_error_goods)
                .into(ivGoodsPic)
        } else {
            // Clearing the Glide target cancels any pending load started for an earlier item bound
            // to this reused view, which could otherwise replace the error drawable set next.
            Glide.with(GlobalContext.accessor.getContext()).clear(ivGoodsPic)
            ivGoodsPic.setImageResource(R.drawable.ic_error_goods)
        }


        helper.itemView.setOnClickListener( object : View.OnClickListener{
            override fun onClick( v: View?) {
                // A null goodsId is passed as an empty string.
                GoodsDetailActivity.start(mContext, item.goodsId?:"")
            }
        } )

        helper.itemView.setOnLongClickListener( object : View.OnLongClickListener{
            override fun onLongClick( v: View?): Boolean {
                // The event carries mContext and the goods id, empty when null. Returning true
                // consumes the long press, so the click listener does not also open the detail
                // page.
                EventBus.getDefault().post(CollectGoodsDelEvent(mContext, item.goodsId ?: ""))
                return true
            }
        } )
    }
}
