/*
 * Binds collected-shop rows with shop name and logo, opens ShopActivity on click and posts
 * CollectShopDelEvent on the default EventBus on long press.
 */
package com.wellenor.ewangshop.collect.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.CollectShopDelEvent
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.model.CollectionGoodsBean
import org.greenrobot.eventbus.EventBus

class CollectShopAdapter(data: MutableList<CollectionGoodsBean>) : BaseQuickAdapter<CollectionGoodsBean, BaseViewHolder>(R.layout.item_collect_shop, data) {
    override fun convert(helper: BaseViewHolder?, item: CollectionGoodsBean?) {
        val ivShop = helper!!.getView<ImageView>(R.id.collectshop_iv)
        val tvShop = helper.getView<TextView>(R.id.collectshop_tv)

        tvShop.text = item!!.shopsName

        // shopsPic is loaded without an emptiness check; the placeholder shows while loading and
        // the error drawable if the load fails.
        Glide.with(GlobalContext.accessor.getContext())
            .load(item.shopsPic)
            .placeholder(R.drawable.ic_error_goods)
            .error(R.drawable.ic_error_goods)
            .into(ivShop)

        helper.itemView.setOnClickListener( object : View.OnClickListener{
            override fun onClick( v: View?) {
                // The id defaults to an empty string when null, while shopsName is passed through
                // unchanged.
                ShopActivity.start(mContext, item.shopsId ?: "", item.shopsName )
            }
        } )

        helper.itemView.setOnLongClickListener( object : View.OnLongClickListener{
            override fun onLongClick( v: View?): Boolean {
                // 发送长按消息
                EventBus.getDefault().post(CollectShopDelEvent(mContext, item.shopsId?:""))

                // True consumes the long press so the click listener does not also fire and open
                // the shop.
                return true
            }
        } )
    }

}
