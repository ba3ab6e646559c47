/*
 * Binds one fund-record row in a list: the pay time, a label and a signed, coloured amount, all
 * chosen by the record's changeFundType. Types "1", "5" and "4" are credits that show a plus sign
 * in color_dd3b45. Types "2" and "3" are debits that show a minus sign in color_333333. Any other
 * type shows a fixed label and "0". For type "2", changeFundWithdrawStatus decides between the
 * in-progress, success and failure labels.
 */
package com.wellenor.ewangshop.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.CashOutRecordBean

class CashOutListAdapter(list: List<CashOutRecordBean>?) :BaseQuickAdapter<CashOutRecordBean, BaseViewHolder>(R.layout.item_cashout_list, list) {
    /**
     * BaseQuickAdapter calls convert once for each bound row, with that row's holder and item, so
     * every branch sets both text and colour and a recycled row keeps nothing from its previous
     * record.
     */
    override fun convert(holder: BaseViewHolder?, bean: CashOutRecordBean?) {
        val mTvTime = holder?.getView<TextView>(R.id.cashoutlist_tv_time)
        val mTvType = holder?.getView<TextView>(R.id.cashoutlist_tv_type)
        val mTvMoney = holder?.getView<TextView>(R.id.cashoutlist_tv_money)
        // A null bean throws NullPointerException here. After this line, bean is smart-cast to
        // non-null.
        bean!!

        mTvTime?.setText(bean.payTime)

        // For example, type "5" with income "12.5" shows "+12.5" in color_dd3b45.
        if (bean.changeFundType == "1" || bean.changeFundType == "5") {
            mTvType?.setText(bean.buyerName + "消费奖励")
            mTvMoney?.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
            mTvMoney?.setText("+" + bean.income)
        } else if (bean.changeFundType == "2") {
            if (bean.changeFundWithdrawStatus == "1") {
                mTvType?.setText("提现处理中")
            } else if (bean.changeFundWithdrawStatus == "2") {
                mTvType?.setText("提现到银行卡")
            } else {
                mTvType?.setText("提现失败：" + bean.changeFundWithdrawFailReason)
            }
            mTvMoney?.setTextColor(mContext.resources.getColor(R.color.color_333333))
            mTvMoney?.setText("-" + bean.income)
        } else if (bean.changeFundType == "3") {
            mTvType?.setText(bean.buyerName + "退款")
            mTvMoney?.setTextColor(mContext.resources.getColor(R.color.color_333333))
            mTvMoney?.setText("-" + bean.income)
        } else if (bean.changeFundType == "4") {
            mTvType?.setText(bean.buyerName + "确认收货")
            mTvMoney?.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
            mTvMoney?.setText("+" + bean.income)
        } else {
            mTvType?.setText("未知")
            mTvMoney?.setTextColor(mContext.resources.getColor(R.color.color_333333))
            mTvMoney?.setText("0")
        }

    }
}
