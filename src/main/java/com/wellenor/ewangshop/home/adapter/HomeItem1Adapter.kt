/*
 * Binds each HomeItemBean to an item_home1_child row. Glide loads picUrl into the image, the text
 * shows titleName, and a tap on the row passes jumpAddress to UrlJumpHandler.
 */
package com.wellenor.ewangshop.home.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.UrlJumpHandler
import com.wellenor.ewangshop.model.HomeItemBean

/**
 * 首页条目 1 的子项适配器
 */
class HomeItem1Adapter(data: List<HomeItemBean>?) :
    BaseQuickAdapter<HomeItemBean, BaseViewHolder>(R.layout.item_home1_child, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeItemBean?) {
        val imageView = helper!!.getView<ImageView>(R.id.item_home1_iv)
        val textView = helper.getView<TextView>(R.id.item_home1_tv)
        val requestManager = Glide.with(GlobalContext.accessor.getContext())
        requestManager.load(item!!.picUrl).into(imageView)
        // TextUtils.isEmpty is true for both null and "", so either case shows 未知.
        textView.text =
            if (TextUtils.isEmpty(item.titleName)) "未知" else item.titleName
        // Each bind sets a new listener over the old one, so a recycled row always opens the
        // jumpAddress of the item it now shows.
        helper.itemView.setOnClickListener { _ ->
            UrlJumpHandler.handleUrl(mContext, item.jumpAddress)
        }
    }

}
