/*
 * Renders bank cards as item_bank_card_me rows. Each row holds a bank icon matched by name
 * containment against BankListCache, the bank name, a line with the card's last four digits, and a
 * select mark whose visibility follows isSelected. The icon is set as the image's content with
 * setImageResource, not as its background.
 */
package com.wellenor.ewangshop.bankcard.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.cache.BankListCache
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.BankListBean

class BankCardSelectMeAdapter(list: List<BankCardBean?>?) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(
    R.layout.item_bank_card_me, list){
    @SuppressLint("Range")
    override fun convert(helper: BaseViewHolder?, item: BankCardBean?) {
        val bankIcon=helper!!.getView<ImageView>(R.id.bank_icon)
        val map= BankListCache.getInstance().getBankCardMap()
        // Resetting to the default icon first stops a reused row from showing the last bound
        // bank's icon.
        bankIcon.setImageResource(R.drawable.bank_000)

        // All keys are tested in turn, so when several contain or are contained in the name, the
        // last one decides the icon.
        for(key in map.keys){
            //如果key包含银行名称，或者银行名称包含了key
            if (key.contains(item!!.bankName) || item.bankName.contains(key)) {

                val bankListBean:BankListBean= map.getValue(key)
                if(bankListBean.bankIcon!=-1) bankIcon.setImageResource(bankListBean.bankIcon)
                else bankIcon.setImageResource(R.drawable.bank_000)
            }
        }

        helper.setText(R.id.bank_name,item!!.bankName)
        // With the card "1234567812345678" this line reads "尾号5678储蓄卡".
        helper.setText(R.id.bank_type,"尾号"+item.bankCard?.substring(item.bankCard!!.length-4)+"储蓄卡")
        if(item.isSelected){
            // Both branches set visibility explicitly because rows are recycled and would
            // otherwise keep their old state.
            helper.setVisible(R.id.select_imgv,true)
        }
        else{
            helper.setVisible(R.id.select_imgv,false)
        }
    }
}
