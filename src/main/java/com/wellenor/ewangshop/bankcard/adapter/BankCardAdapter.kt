/*
 * Binds each bank card to an item_bank_card row and styles the row by bank. convert first applies
 * a default icon and colour. It then scans the shared BankListCache map for a key that contains
 * the card's bank name, or is contained in it, and takes that entry's icon and colour. The chosen
 * colour also fills a rounded background behind the row, while a grey panel with partly rounded
 * corners sits on the right. Both that panel and the content area are registered as child click
 * targets.
 */
package com.wellenor.ewangshop.bankcard.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.DrawableUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.cache.BankListCache
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.BankListBean

class BankCardAdapter(list: List<BankCardBean?>?) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(
    R.layout.item_bank_card, list){
    @SuppressLint("Range")
    override fun convert(helper: BaseViewHolder?, item: BankCardBean?) {
        // Defaults are applied before matching so that a recycled row never keeps the previous
        // card's bank styling.
        val ivIcon=helper!!.getView<ImageView>(R.id.item_bankcard_iv_icon)
        val fl=helper.getView<FrameLayout>(R.id.item_bankcard_fl)
        ivIcon.setBackgroundResource(R.drawable.bank_000)
        fl.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff6d6d))
        var color:Int=mContext.getResources().getColor(R.color.color_ff6d6d)

        val map= BankListCache.getInstance().getBankCardMap()

        // The loop has no break, so every key is tested and the last match wins; for example, the
        // name "ABC Bank" matches the key "ABC" because the name contains it.
        for(key in map.keys){
            //如果key包含银行名称，或者银行名称包含了key
            if (key.contains(item!!.bankName) || item.bankName.contains(key)) {

                val bankListBean:BankListBean= map.getValue(key)
                if(bankListBean.bankIcon!=-1) ivIcon.setBackgroundResource(bankListBean.bankIcon)
                else ivIcon.setBackgroundResource(R.drawable.bank_000)
                // An empty colour string falls back to the default colour instead of being parsed.
                if(!TextUtils.isEmpty(bankListBean.bankColor)){
                    fl.setBackgroundColor(Color.parseColor(bankListBean.bankColor))
                    // The colour is kept in a variable so the rounded layout_bg drawable matches
                    // the frame's colour.
                    color=Color.parseColor(bankListBean.bankColor)
                }
                else{
                    fl.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff6d6d))
                    color=mContext.getResources().getColor(R.color.color_ff6d6d)
                }

            }
        }

        helper.setText(R.id.item_bankcard_tv_bank_name,item!!.bankName)
        // Only the first and last four digits are shown, so "1234567812345678" becomes "1234 ****
        // **** 5678".
        helper.setText(R.id.item_bankcard_tv_bank_number,item.bankCard?.substring(0,4)+" **** **** "+item.bankCard?.substring(item.bankCard!!.length-4))
        // Only the value "1" shows the in-use label, and any other value clears the text so a
        // reused row drops it.
        if(item.beingUsed=="1") helper.setText(R.id.item_bankcard_tv_status,"正在使用")
        else helper.setText(R.id.item_bankcard_tv_status,"")

        val radius= floatArrayOf(20F,20F,20F,20F,20F,20F,20F,20F)
        // The first and last radius pairs are zero, so only the middle corners of the right panel
        // are rounded.
        val rightRadius= floatArrayOf(0F,0F,20F,20F,20F,20F,0F,0F)

        helper.getView<View>(R.id.layout_bg).background= DrawableUtils.createCornerDrawable(radius,color)
        helper.getView<View>(R.id.right).background= DrawableUtils.createCornerDrawable(rightRadius,Color.parseColor("#EBEBEB"))



        helper.addOnClickListener(R.id.right)
        helper.addOnClickListener(R.id.layout_content)
    }
}
