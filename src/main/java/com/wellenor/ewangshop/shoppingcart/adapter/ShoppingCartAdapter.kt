/*
 * Renders one shop per cart row, with a nested list of that shop's goods and a shop checkbox.
 * Tapping the checkbox copies its new state onto the shop's shopSelected flag and onto every goods
 * entry's goodsSelected flag. It then refreshes the nested adapter from the same list and posts a
 * GoodsCheckEvent on the default EventBus, so whoever listens can react to the new selection.
 */
package com.wellenor.ewangshop.shoppingcart.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.GoodsCheckEvent
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import org.greenrobot.eventbus.EventBus

/**
 * 购物车里的门店适配器
 */
class ShoppingCartAdapter(list: MutableList<ShoppingCartGoodsBean>?) : BaseQuickAdapter<ShoppingCartGoodsBean, BaseViewHolder>(R.layout.item_shoppingcart, list) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingCartGoodsBean?) {

        val goodsRecyclerView = helper?.getView<RecyclerView>(R.id.shoppingcart_rv_goods) //商品列表
        val shopGoodsCb = helper?.getView<CheckBox>(R.id.shoppingcart_cb_shopgoods)
        val llGoShop = helper?.getView<LinearLayout>(R.id.shoppingcart_ll_go_shop)
        val tvShopName = helper?.getView<AppCompatTextView>(R.id.shoppingcart_tv_shopname)
        tvShopName?.text = item!!.shopsName
        shopGoodsCb?.isChecked = item!!.shopSelected
        // A fresh layout manager and goods adapter are made on every bind, so a recycled row is
        // always rebuilt for the current shop's goods.
        goodsRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        val goodsAdapter = ShoppingCartGoodsAdapter(item!!.cartGoodsDtos)
        goodsRecyclerView?.adapter = goodsAdapter
        // With nested scrolling off, the inner goods list does not scroll by itself; the outer
        // cart list scrolls it as part of its own content.
        goodsRecyclerView?.isNestedScrollingEnabled = false
        if (shopGoodsCb != null) {
            shopGoodsCb.setOnClickListener {
                if (shopGoodsCb.isChecked) {
                    item.shopSelected = true
                    item.cartGoodsDtos?.forEach {
                        it.goodsSelected = true
                    }
                } else {
                    item.shopSelected = false
                    item.cartGoodsDtos?.forEach {
                        it?.goodsSelected = false
                    }
                }
                // Passing the mutated list back through setNewData redraws each goods checkbox to
                // match the shop's new state.
                goodsAdapter.setNewData(item.cartGoodsDtos)
                EventBus.getDefault().post(GoodsCheckEvent(mContext))
            }
        }

        llGoShop?.setOnClickListener {
            // shopsId is force-unwrapped, so a null id throws when this area is tapped.
            ShopActivity.start(mContext, item.shopsId!!, item.shopsName)
        }
    }
}
