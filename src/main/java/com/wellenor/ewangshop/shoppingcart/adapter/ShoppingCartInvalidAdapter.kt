/*
 * Binds cart goods that can no longer be bought into the same row layout used for normal cart
 * goods, hiding or replacing the parts that only live goods need. The checkbox, specification and
 * price/count sections are hidden, the title is greyed, and an invalid label plus the "商品已不能购买"
 * description are shown. Tapping the picture or title opens GoodsNonExistActivity. The "找相似"
 * button posts a MainCurrentTabEvent with index 0 when clicked, but it is bound as INVISIBLE.
 */
package com.wellenor.ewangshop.shoppingcart.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.goodsshop.view.GoodsNonExistActivity
import com.wellenor.ewangshop.model.GoodsDetailBean
import org.greenrobot.eventbus.EventBus

/**
 * 购物车失效商品Adapter
 */
class ShoppingCartInvalidAdapter(list: MutableList<GoodsDetailBean>?) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_shoppingcart_goods, list) {
    override fun convert(helper: BaseViewHolder?, bean: GoodsDetailBean?) {
        val ivPic = helper!!.getView<ImageView>(R.id.shoppingcart_goods_iv_pic)
        val cbGoods = helper.getView<CheckBox>(R.id.shoppingcart_goods_cb)
        val tvGoodsTitle = helper.getView<TextView>(R.id.shoppingcart_goods_tv_title)
        val flGoodsSpecification = helper.getView<FrameLayout>(R.id.shoppingcart_goods_fl_specification)
        val llGoodsMoneyNum = helper.getView<LinearLayout>(R.id.shoppingcart_goods_ll_money_num)
        val tvGoodsInvalid = helper.getView<TextView>(R.id.shoppingcart_goods_tv_invalid)
        val ivGoodsDisable = helper.getView<ImageView>(R.id.shoppingcart_goods_iv_disable)
        val llGoodsInvalid = helper.getView<LinearLayout>(R.id.shoppingcart_goods_ll_invalid)
        val tvGoodsInvalidDes = helper.getView<TextView>(R.id.shoppingcart_goods_tv_invalid_des)
        val tvGoodsInvalidBtn = helper.getView<TextView>(R.id.shoppingcart_goods_tv_invalid_btn)

        // The image loads with the context from GlobalContext rather than the row's context, and
        // ic_error_goods is shown if loading fails.
        Glide.with(GlobalContext.accessor.getContext())
                .load(bean!!.picUrl).error(R.drawable.ic_error_goods)
                .into(ivPic)
        tvGoodsTitle.text = bean.goodsName
        tvGoodsInvalid.visibility = View.VISIBLE
        // INVISIBLE keeps the space these views take up, so text in this row lines up with rows
        // for valid goods.
        ivGoodsDisable.visibility = View.INVISIBLE
        cbGoods.visibility = View.INVISIBLE
        // The check is cleared explicitly because a row's views are reused across binds and could
        // still hold an earlier checked state.
        cbGoods.isChecked = false
        //规格
        tvGoodsTitle.setTextColor(mContext.resources.getColor(R.color.color_999999))
        flGoodsSpecification.visibility = View.INVISIBLE
        //价格减的数量
        llGoodsMoneyNum.visibility = View.GONE
        //失效处理
        llGoodsInvalid.visibility = View.VISIBLE
        tvGoodsInvalidDes.text = "商品已不能购买"
        tvGoodsInvalidBtn.text = "找相似"
        tvGoodsInvalidBtn.visibility = View.INVISIBLE
        tvGoodsInvalidBtn.setOnClickListener {
            EventBus.getDefault().post(MainCurrentTabEvent(mContext, 0))
        }
        ivPic.setOnClickListener { GoodsNonExistActivity.startActivity(mContext) }
        tvGoodsTitle.setOnClickListener { GoodsNonExistActivity.startActivity(mContext) }

    }
}
