package com.wellenor.ewangshop.ordermanage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.TorderGoods

/** The goods lines of an order on its detail screen; a tap opens the goods. */
class OrderDetailGoodsAdapter(list: List<TorderGoods>?, orderStatus: String?) :
    BaseQuickAdapter<TorderGoods, BaseViewHolder>(R.layout.item_order_goods, list) {

    override fun convert(holder: BaseViewHolder?, goods: TorderGoods?) {
        bindOrderGoods(holder!!, goods!!)
    }
}
