/*
 * Shows each search result's goods name in an item_search_list row, and opens the goods detail
 * screen for that goods' id when the row is tapped.
 */
package com.wellenor.ewangshop.search.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.GoodsDetailBean

/**
 * 搜索列表Adapter
 */
class SearchListAdapter(list: ArrayList<GoodsDetailBean>?) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_search_list, list) {
    override fun convert(helper: BaseViewHolder?, item: GoodsDetailBean?) {
        val tv = helper!!.getView<TextView>(R.id.search_list_tv_name)
        tv.text = item!!.goods?.goodsName
        helper.itemView.setOnClickListener {
            // The id is force-unwrapped inside the click listener, so a result with a null goods
            // or goodsId binds normally and throws only when tapped.
            GoodsDetailActivity.start(mContext,item.goods?.goodsId!!)
        }
    }

}
