/*
 * Renders one row per product property, showing its title and a nested wrapping grid of its
 * values. Taps on disabled values are dropped. Other taps are reported to a single listener as two
 * positions, the property row and the value inside it, and the listener decides the selection.
 */
package com.wellenor.ewangshop.shoppingcart.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.PropertyBean
import com.wellenor.ewangshop.model.PropertyChildBean

/**
 *规格选择适配器
 */

class SpecificationSelectAdapter(data : MutableList<PropertyBean>?) :BaseQuickAdapter<PropertyBean,BaseViewHolder>(R.layout.item_specification_select,data) {
    interface OnSpecificationSelectListener{
        fun onChildSelected(specificationPosition:Int,specificationChildPosition:Int)
    }

    /**
     * Only one listener is kept, and a later setListener replaces it. Without a listener, taps are
     * ignored.
     */
    private var mListener : OnSpecificationSelectListener? = null
    fun setListener(listener : OnSpecificationSelectListener){
        this.mListener=listener
    }


    /**
     * 重写父类的方法提供数据源给adapter
     */
    override fun convert(helper: BaseViewHolder?, item: PropertyBean?) {
        val title : TextView? = helper?.getView(R.id.specification_select_tv_title)
        val recycler : RecyclerView? = helper?.getView(R.id.specification_select_rv)
        title?.text = item?.proName
        val specificationChildData = item?.valueDto
        // A new layout manager and child adapter are built on every bind, so a recycled row never
        // keeps the previous property's values.
        val flexboxLayoutManager = FlexboxLayoutManager(mContext)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        recycler?.layoutManager=flexboxLayoutManager
        val specicationChildAdapter =SpecificationChildAdapter(specificationChildData)
        recycler?.adapter = specicationChildAdapter
        //设置嵌套关闭
        recycler?.isNestedScrollingEnabled = false
        specicationChildAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

               // Disabled values return early and never reach the listener. A click can only come
               // from a bound value, so the list is non-null here.
               if(specificationChildData!![position].isDisable){
                   return
               }
                // adapterPosition is read at tap time. For example, tapping the third value of the
                // second property sends (1, 2).
                mListener?.onChildSelected(helper!!.adapterPosition,position)
            }
        })
    }
}
