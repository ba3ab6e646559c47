/*
 * Binds each QueryMyAssemble record to one row of a recycled list, filling in shop name, goods
 * image, optional spec, name, price and quantity. convert calls updateStatus first, which hides
 * all five action buttons and then shows a subset chosen by assembleStatus. Taps on the shop and
 * goods areas open activities directly. Taps on the five buttons all go to one OrderButtonListener
 * set through setOnOrderListener; until one is set, those taps do nothing.
 */
package com.wellenor.ewangshop.groupbuy.adapter

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.model.api.QueryMyAssemble

/**
 * 我参团的列表
 * */
class GroupBuyMeAdapter(list: List<QueryMyAssemble>?) :
        BaseQuickAdapter<QueryMyAssemble, BaseViewHolder>(R.layout.item_groupbuyme_list, list) {
       /**
        * Single receiver for all action-button taps; replaced by setOnOrderListener and null until
        * then.
        */
       private var listener: OrderButtonListener? = null

    /**
     *  根据拼团状态刷新状态图标和按钮的显示
     * */
    fun updateStatus(helper: BaseViewHolder?, orderStatus: String) {
        // Rows are recycled, so every button is set back to GONE first; without this, buttons
        // shown for an earlier item would stay visible on the new one.
        helper?.apply {
            setGone(R.id.orderlist_btn_cancle, false)
            setGone(R.id.orderlist_btn_details, false)
            setGone(R.id.orderlist_btn_order_details, false)
            setGone(R.id.orderlist_btn_share, false)
            setGone(R.id.orderlist_btn_reopen, false)

        }

        // Each known status shows at most three buttons. For example, "1" sets the
        // groupbuy_success image, hides the status text, and shows the details and order-details
        // buttons. Unknown values hide both status indicators and leave every button gone.
        when (orderStatus) {
            "0" -> {
                // Only status "0" keeps the text status in place of the image and shows cancel,
                // details and share.
                helper?.setVisible(R.id.orderlist_tv_status, true)
                helper?.setVisible(R.id.groupbuy_status_imgv, false)
                helper?.setGone(R.id.orderlist_btn_cancle, true)
                helper?.setGone(R.id.orderlist_btn_details, true)
                helper?.setGone(R.id.orderlist_btn_share, true)

            }
            "1" -> {
                helper?.setImageResource(R.id.groupbuy_status_imgv, R.drawable.groupbuy_success)
                helper?.setVisible(R.id.orderlist_tv_status, false)
                helper?.setVisible(R.id.groupbuy_status_imgv, true)
                helper?.setGone(R.id.orderlist_btn_details, true)
                helper?.setGone(R.id.orderlist_btn_order_details, true)

            }
            "2" -> {
                helper?.setImageResource(R.id.groupbuy_status_imgv, R.drawable.groupbuy_fail)
                helper?.setVisible(R.id.orderlist_tv_status, false)
                helper?.setVisible(R.id.groupbuy_status_imgv, true)
                helper?.setGone(R.id.orderlist_btn_details, true)
                helper?.setGone(R.id.orderlist_btn_reopen, true)

            }
            else -> {
                helper?.setVisible(R.id.orderlist_tv_status, false)
                helper?.setVisible(R.id.groupbuy_status_imgv, false)
            }
        }
    }

    /**
     * Does nothing if either the item or the holder is null.
     */
    override fun convert(helper: BaseViewHolder?, item: QueryMyAssemble?) {
        item?.apply {
            helper?.apply {
                val ordergoodsItemIv = getView<ImageView>(R.id.ordergoods_item_iv)
                // Runs before the other bindings so the visibility reset always happens for the
                // current item.
                updateStatus(this, assembleStatus)
                setText(R.id.orderlist_tv_shopname, shopName)
                Glide.with(GlobalContext.accessor.getContext()).load(goodsPic).error(R.drawable.ic_error_goods).into(ordergoodsItemIv)

                // Both null and "" hide the spec frame; setVisible(false) makes it INVISIBLE, so
                // it still takes up space.
                if (skuParam.isNullOrEmpty()) {
                    setVisible(R.id.groupbuyme_fl_specification, false)
                } else {
                    setVisible(R.id.groupbuyme_fl_specification, true)
                    setText(R.id.groupbuyme_tv_specification, skuParam)
                }

                setText(R.id.ordergoods_tv_goods_name, goodsName)
                setTextColor(R.id.ordergoods_tv_money, mContext.resources.getColor(R.color.color_333333))
                // The formatted skuPrice is shown after a "¥ " prefix.
                setText(R.id.ordergoods_tv_money, "¥ " + PriceFormatter.formatPrice(skuPrice))
                // goodsNum 3 is shown as "x3".
                setText(R.id.ordergoods_tv_num, "x$goodsNum")


                // Listeners are set again on every bind, which replaces the old ones, so a tap on
                // a reused row acts on the item bound now.
                val btnCancel = getView<Button>(R.id.orderlist_btn_cancle)
                val btnDetails = getView<Button>(R.id.orderlist_btn_details)
                val btnOrderDetails = getView<Button>(R.id.orderlist_btn_order_details)
                val btnShare = getView<Button>(R.id.orderlist_btn_share)
                val btnReopen = getView<Button>(R.id.orderlist_btn_reopen)
                val llGoShop = getView<LinearLayout>(R.id.orderlist_ll_go_shop)
                val flGoods = getView<FrameLayout>(R.id.goods_fl)

                //订单列表的去店铺逛逛
                llGoShop?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Opens the shop using this row's shopId and shopName.
                        ShopActivity.start(mContext,shopId!!,shopName)

                    }
                })

                //订单列表的商品信息
                flGoods?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        GoodsDetailActivity.start(mContext,goodsId)
                    }
                })
                btnCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // All five buttons send the same callback with the same item, so the
                        // receiver must tell them apart by the view's id.
                        listener?.onButtonClick(v, item)
                    }
                })
                btnDetails.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener?.onButtonClick(v, item)
                    }
                })
                btnOrderDetails.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener?.onButtonClick(v, item)
                    }
                })
                btnShare.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener?.onButtonClick(v, item)
                    }
                })
                btnReopen.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener?.onButtonClick(v, item)
                    }
                })
            }
        }
    }

    /**
     * Implemented by the screen that hosts this list to handle taps on the action buttons.
     */
    interface OrderButtonListener {
        fun onButtonClick(view: View, data: QueryMyAssemble)
    }

    /**
     * Keeps only the latest listener; earlier ones stop getting taps.
     */
    fun setOnOrderListener(listener: OrderButtonListener) {this.listener = listener}
}
