/*
 * Binds each HomeItemBean to an item_home3_child row, which shows only an image. Glide loads
 * picUrl into it, and a tap on the row passes jumpAddress to UrlJumpHandler.
 */
package com.wellenor.ewangshop.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.UrlJumpHandler
import com.wellenor.ewangshop.model.HomeItemBean

/**
 * 首页条目 3 的子项适配器
 */
class HomeItem3Adapter(data: List<HomeItemBean>?) :
    BaseQuickAdapter<HomeItemBean, BaseViewHolder>(R.layout.item_home3_child, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeItemBean?) {
        val imageView = helper!!.getView<ImageView>(R.id.item_home3_iv)
        val requestManager = Glide.with(GlobalContext.accessor.getContext())
        // If the load fails, Glide puts ic_error_homeitem3 in place of the picture.
        requestManager
            .load(item!!.picUrl)
            .error(R.drawable.ic_error_homeitem3)
            .into(imageView)
        // Set again on every bind, so a recycled row jumps to its current item's address.
        helper.itemView.setOnClickListener { _ ->
            UrlJumpHandler.handleUrl(mContext, item.jumpAddress)
        }
    }


}
