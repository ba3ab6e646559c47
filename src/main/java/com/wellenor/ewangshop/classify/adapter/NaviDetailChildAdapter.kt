/*
 * Shows second-level types as image-and-name tiles and loads each picUrl with Glide. Tapping a
 * tile opens the goods list for that type. The constructor takes a nullable list and passes it
 * straight to the base adapter.
 */
package com.wellenor.ewangshop.classify.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsListActivity
import com.wellenor.ewangshop.model.SecondType

/***
 * 二级分类子分类列表适配器
 */
class NaviDetailChildAdapter(data: List<SecondType>?) :
    BaseQuickAdapter<SecondType, BaseViewHolder>(R.layout.item_classify_navi_detail_child, data) {
    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder?, item: SecondType?) {
        val iv = helper!!.getView<ImageView>(R.id.navidetail_child_iv)
        val tv = helper.getView<TextView>(R.id.navidetail_child_tv)
        tv.text = item!!.typeName
        // The image loads with a context from GlobalContext rather than mContext. The same
        // drawable serves as the placeholder and as the error image, so a missing or failing
        // picUrl leaves that icon in place.
        Glide.with(GlobalContext.accessor.getContext()).load(item.picUrl)
            .placeholder(R.drawable.ic_error_classify).error(R.drawable.ic_error_classify).into(iv)
        // A new listener replaces the previous one on every bind, so the captured item always
        // matches the row shown. A null typeName or symbol becomes an empty string. The fourth
        // argument is always null, and id is passed unchanged.
        helper.itemView.setOnClickListener {
            // 跳转到商品列表页面
            GoodsListActivity.start(mContext, item.typeName ?: "", item.symbol ?: "", null, item.id)
        }
    }
}
