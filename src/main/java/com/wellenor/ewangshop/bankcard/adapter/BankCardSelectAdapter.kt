/*
 * Binds bank cards to rows of a selection list. Each row shows a bank icon, the bank name with the
 * card's last four digits, and a tick that appears only when the item's isSelected flag is set.
 * The icon is found by checking whether a BankListCache key contains the bank name or is contained
 * in it. The tick follows the item's flag, so the caller must change the flag and refresh the list
 * to move the selection.
 */
package com.wellenor.ewangshop.bankcard.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.cache.BankListCache
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.BankListBean

class BankCardSelectAdapter(list: List<BankCardBean>?) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(
    R.layout.item_bs_bankcard_select, list){
    override fun convert(helper: BaseViewHolder?, item: BankCardBean?) {
        val ivPic=helper!!.getView<ImageView>(R.id.bs_bankcard_iv_pic)
        val tvName=helper.getView<TextView>(R.id.bs_bankcard_tv_name)
        val ivSelected=helper.getView<ImageView>(R.id.bs_bankcard_iv_selected)

        // The default icon is set first so that a row with no matching key still shows a known
        // icon after reuse.
        ivPic.setBackgroundResource(R.drawable.bank_000)

        val map= BankListCache.getInstance().getBankCardMap()

        // Every key is checked without a break, so the last key that matches by containment sets
        // the icon.
        for(key in map.keys){
            //如果key包含银行名称，或者银行名称包含了key
            if (key.contains(item!!.bankName) || item.bankName.contains(key)) {
                val bankListBean:BankListBean= map.getValue(key)
                if(bankListBean.bankIcon!=-1) ivPic.setBackgroundResource(bankListBean.bankIcon)
                else ivPic.setBackgroundResource(R.drawable.bank_000)
            }
        }


        // For example, "ABC Bank" with a card ending in 5678 shows "ABC Bank (5678) ".
        tvName.text=item!!.bankName+" ("+item.bankCard?.substring(item.bankCard!!.length-4)+") "
        if(item.isSelected){
            ivSelected.visibility=View.VISIBLE
        }
        else{
            ivSelected.visibility=View.GONE
        }
    }
}
