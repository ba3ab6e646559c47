/*
 * Renders one section per ClassifyBean: a title plus a nested vertical list of the bean's goods
 * shown through NaviDetailChildGoodsAdapter. Each bind creates a new layout manager and child
 * adapter for the inner RecyclerView, so a recycled section never keeps the goods of the item it
 * showed before.
 */
package com.wellenor.ewangshop.classify.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.ClassifyBean

class ClassifyNaviDetailAdapter(data: List<ClassifyBean>) :
    BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_navi_detail, data) {
    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder?, item: ClassifyBean?) {
        val txtTitle = helper!!.getView<TextView>(R.id.navidetail_tv_title)
        val rvChild = helper.getView<RecyclerView>(R.id.navidetail_rv)
        // firstTypeName is applied first and then replaced by secondGoodsType.typeName when that
        // is non-empty. For example, "A" and "B" show "B". If both are empty, the title keeps the
        // text the recycled holder last had.
        if (!TextUtils.isEmpty(item!!.firstTypeName)) {
            txtTitle.text = item.firstTypeName
        }
        if (!TextUtils.isEmpty(item.secondGoodsType?.typeName)) {
            txtTitle.text = item.secondGoodsType?.typeName
        }
        rvChild.layoutManager = LinearLayoutManager(mContext)
        rvChild.adapter = NaviDetailChildGoodsAdapter(item.goodsList)
        // With nested scrolling off, the inner list does not take part in nested scrolling with
        // its scrolling parent.
        rvChild.isNestedScrollingEnabled = false
    }
}
