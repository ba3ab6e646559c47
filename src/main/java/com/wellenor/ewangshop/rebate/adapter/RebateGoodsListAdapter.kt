/*
 * Binds rebate goods rows and runs a per-row countdown until each offer ends. convert picks one of
 * three states for a row: an active countdown, long-term valid, or ended. It applies the colour
 * set for that state, then fills the picture, title, price, earnings, badges and click handler.
 * Each countdown lives on the view holder and is also recorded in countDownMap, so the owner can
 * stop every timer at once through cancelAllTimers.
 */
package com.wellenor.ewangshop.rebate.adapter

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldaro.toolslib.GlobalCache
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.date.DateUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.ordermanage.adapter.CountDownViewHolder

/**
 * 返利商品列表，每项带倒计时
 */
class RebateGoodsListAdapter(data: MutableList<GoodsDetailBean>):
    BaseQuickAdapter<GoodsDetailBean, CountDownViewHolder>(R.layout.item_rebate_goodslist, data){
    /**
     * Since the key is the row's view identity, a recycled row overwrites its own earlier entry
     * rather than adding a new one.
     */
    private var countDownMap = SparseArray<CountDownTimer>() // 以tvDes的hashCode为键保存倒计时

    /**
     * Besides the grey colours, this also replaces the time text with the ended label. The active
     * style leaves the text to the caller.
     */
    private fun setEndedStyle(tvGoodsTitle: TextView?, tvGoodsMoney: TextView?, tvTime: TextView?,
                              llMakeMoney: LinearLayout?, tvDes: TextView?, tvMakeMoney: TextView?){
        tvGoodsTitle?.setTextColor(mContext.resources.getColor(R.color.color_999999))
        tvGoodsMoney?.setTextColor(mContext.resources.getColor(R.color.color_999999))
        tvTime?.setBackgroundResource(R.color.color_999999)
        tvTime?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
        llMakeMoney?.setBackgroundResource(R.drawable.shape_bg_ffffff_s_999999_r2)
        tvDes?.setBackgroundResource(R.drawable.shape_bg_999999_r2)
        tvMakeMoney?.setTextColor(mContext.resources.getColor(R.color.color_999999))
        tvTime?.text = "已结束"
    }

    private fun setActiveStyle(tvGoodsTitle: TextView?, tvGoodsMoney: TextView?, tvTime: TextView?,
                               llMakeMoney: LinearLayout?, tvDes: TextView?, tvMakeMoney: TextView?){
        tvGoodsTitle?.setTextColor(mContext.resources.getColor(R.color.color_333333))
        tvGoodsMoney?.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
        tvTime?.setBackgroundResource(R.drawable.shape_gradient_ffe8a7_f6ad3d)
        tvTime?.setTextColor(mContext.resources.getColor(R.color.color_8f5930))
        llMakeMoney?.setBackgroundResource(R.drawable.shape_bg_ffffff_s_dd3b45_r2)
        tvDes?.setBackgroundResource(R.drawable.shape_bg_dd3b45_r2)
        tvMakeMoney?.setTextColor(mContext.resources.getColor(R.color.color_dd3b45))
    }

    // 取消所有的定时器
    fun cancelAllTimers() {
        // Cancels every recorded timer but leaves the entries in the map.
        val size = countDownMap.size()
        for (i in 0 until size) {
            val timer = countDownMap[countDownMap.keyAt(i)]
            if (timer != null) {
                timer.cancel()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: CountDownViewHolder?, item: GoodsDetailBean?) {
        val ivGoodsPic = helper!!.getView<ImageView>(R.id.rebatelist_iv_pic)
        val tvTime = helper.getView<TextView>(R.id.rebatelist_tv_time)
        val tvGoodsTitle = helper.getView<TextView>(R.id.rebatelist_tv_title)
        val tvGoodsMoney = helper.getView<TextView>(R.id.rebatelist_tv_money)
        val llJia1Pei10 = helper.getView<LinearLayout>(R.id.rebatelist_ll_jia1pei10)
        val ll7TianWLY = helper.getView<LinearLayout>(R.id.rebatelist_ll_seven)
        val llMakeMoney = helper.getView<LinearLayout>(R.id.rebatelist_ll_makemoney)
        val tvDes = helper.getView<TextView>(R.id.rebatelist_tv_des)
        val tvMakeMoney = helper.getView<TextView>(R.id.rebatelist_tv_makemoney)

        // A non-empty picture gets a fixed query suffix appended to its URL. A missing one shows
        // the error drawable directly.
        if (!TextUtils.isEmpty(item?.onePic)) {
            Glide.with(GlobalCache.getContext())
                .load(item?.onePic + "?imageView2/2/w/250/h/250")
                .error(R.drawable.ic_error_goodslist)
                .into(ivGoodsPic)
        } else {
            ivGoodsPic.setImageResource(R.drawable.ic_error_goodslist)
        }

        // A recycled holder may still carry the previous item's timer, which would otherwise keep
        // writing that item's countdown into these reused views.
        if (helper.timer != null) {
            helper.timer!!.cancel()
        }
        item!!
        val endTime: Long = item.remainTime
        // For example, remainTime 90 with longTermValid not "1" starts a 90000 ms timer ticking
        // each 1000 ms. A value of "1" always takes the else branch, even when time remains. Zero
        // or negative time shows the ended style.
        if (endTime > 0 && "1" != item.longTermValid) {
            helper.timer = object : CountDownTimer(endTime * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Writing the remaining seconds back means a later rebind restarts from what
                    // is left. Integer division rounds down, so 89999 ms stores 89.
                    item.remainTime = millisUntilFinished / 1000
                    //设置正常状态样式
                    setActiveStyle(tvGoodsTitle, tvGoodsMoney, tvTime, llMakeMoney, tvDes, tvMakeMoney)
                    tvTime.text = DateUtils.formatCountDown(millisUntilFinished, true) + "后结束"
                }

                override fun onFinish() {
                    //设置已过期状态样式
                    setEndedStyle(tvGoodsTitle, tvGoodsMoney, tvTime, llMakeMoney, tvDes, tvMakeMoney)
                }
            }.start()
            // Recording the timer here is what allows cancelAllTimers to reach it.
            countDownMap.put(tvDes.hashCode(), helper.timer)
        } else {
            if("1" == item.longTermValid){
                // 长期有效
                setActiveStyle(tvGoodsTitle, tvGoodsMoney, tvTime, llMakeMoney, tvDes, tvMakeMoney)
                tvTime.text = "长期有效"
            }else{
                setEndedStyle(tvGoodsTitle, tvGoodsMoney, tvTime, llMakeMoney, tvDes, tvMakeMoney)
            }
        }

        tvGoodsTitle.text = item.goods?.goodsName
        // The price falls back in order: minPrice, then groupBuyPrice, then goodsPrice1. A null or
        // empty string counts as missing.
        tvGoodsMoney.text = "¥ " + if(!TextUtils.isEmpty(item.goods?.minPrice)){
            PriceFormatter.formatPrice(item.goods?.minPrice)
        }else if(!TextUtils.isEmpty(item.goods?.groupBuyPrice)){
            PriceFormatter.formatPrice(item.goods?.groupBuyPrice)
        }else{
            PriceFormatter.formatPrice(item.goods?.goodsPrice1)
        }

        // Missing earnings show a plain "0" without going through the formatter.
        tvMakeMoney.text = "¥ " + if(!TextUtils.isEmpty(item.distributeMaxMoney)){
            PriceFormatter.formatPrice(item.distributeMaxMoney)
        } else {
            "0"
        }

        // 假一赔十
        if ("1" == item.isPayForFake) {
            llJia1Pei10.visibility = View.VISIBLE
        } else {
            llJia1Pei10.visibility = View.GONE
        }

        // 7天无忧退货
        if ("1" == item.goods?.isSevenDay) {
            ll7TianWLY.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps this badge's space in the layout, unlike the fake-goods badge above,
            // which is GONE.
            ll7TianWLY.visibility = View.INVISIBLE
        }

        helper.itemView.setOnClickListener {
            // The !! throws at click time if goods or its goodsId is null.
            GoodsDetailActivity.start(mContext, item.goods?.goodsId!!)
        }
    }
}
