/*
 * Binds each PreOrderDto, one shop's share of the order being written, into an item_write_order
 * row. The row shows the shop name, fare, goods count, a subtotal after the shop's coupon, a
 * nested goods list, either a coupon row or a credit row, and a remark box. In exchange-goods mode
 * the credit row replaces the coupon row, and the subtotal mixes money with points. Remarks are
 * kept in a map keyed by position, so a rebound holder shows them again. Each remark edit and
 * coupon tap is reported to the OrderItemListener by adapter position.
 */
package com.wellenor.ewangshop.ordermanage.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.PriceFormatter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.PreOrderDto

import java.util.ArrayList

/**
 * 订单列表adapter
 */
class WriteOrderAdapter(list: ArrayList<PreOrderDto>?, private val isExchangeGoods: Boolean = false) : BaseQuickAdapter<PreOrderDto, BaseViewHolder>(R.layout.item_write_order, list) {

    /**
     * Read when each event fires, so it can be set at any time. While it is null, remarks are
     * still stored, but no event is reported.
     */
    private var mListener: OrderItemListener? = null

    /** The remark typed on each shop row, by position, shown again when a holder is rebound. */
    private val remarks = HashMap<Int, String>()

    /**
     * Runs on every bind and looks up each view from the holder again. Every listener it installs
     * reads helper.adapterPosition when the event happens, not when the row is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: PreOrderDto?) {
        var tvShopName: TextView? = null

        if (helper != null) {
            tvShopName = helper.getView<TextView>(R.id.writerorder_tv_shopname)
        }
        val recyclerOrderItem: RecyclerView? = if (helper != null) {
            helper.getView<RecyclerView>(R.id.writerorder_rv_goods)
        } else {
            null
        }
        if (helper != null) {
            helper.getView<TextView>(R.id.writerorder_tv_shippingstyle_des)
        }
        var tvShipingMoneyDes: TextView? = null
        if (helper != null) {
            tvShipingMoneyDes = helper.getView<TextView>(R.id.writerorder_tv_shippingmoney_des)
        }
        var tvNumDes: TextView? = null
        if (helper != null) {
            tvNumDes = helper.getView<TextView>(R.id.writerorder_tv_num_des)
        }
        var tvSubtotalDes: TextView? = null
        if (helper != null) {
            tvSubtotalDes = helper.getView<TextView>(R.id.writerorder_tv_subtotal_des)
        }
        val etRemarks: EditText? = if (helper != null) {
            helper.getView<EditText>(R.id.writerorder_et_remarks)
        } else {
            null
        }

        val llShopCoupon: LinearLayout? = if (helper != null) {
            helper.getView<LinearLayout>(R.id.writerorder_ll_shopcoupon)
        } else {
            null
        }
        val tvShopCouponMoney: TextView? = if (helper != null) {
            helper.getView<TextView>(R.id.writerorder_tv_shopcoupon_money)
        } else {
            null
        }
        val ivShopCouponMore: ImageView? = if (helper != null) {
            helper.getView<ImageView>(R.id.writerorder_iv_shopcoupon_more)
        } else {
            null
        }

        val llCredit: LinearLayout? = if (helper != null) {
            helper.getView<LinearLayout>(R.id.writerorder_ll_credit)
        } else {
            null
        }
        val tvCreditPoints: TextView? = if (helper != null) {
            helper.getView<TextView>(R.id.writerorder_tv_credit_points)
        } else {
            null
        }
        if (isExchangeGoods) {
            llCredit?.visibility = View.VISIBLE
            llShopCoupon?.visibility = View.GONE
            // A null integralNum shows as "-0积分".
            tvCreditPoints?.text = "-" + (if (item!!.integralNum == null) "0" else item.integralNum) + "积分"
        } else {
            llCredit?.visibility = View.GONE
            llShopCoupon?.visibility = View.VISIBLE
        }
        tvShopName?.text = item!!.shopsName
        tvShipingMoneyDes?.text = "¥ " + PriceFormatter.formatPrice(item!!.fare)

        tvNumDes?.text = "共 " + item!!.goodsNum + " 件商品"
        //优惠后总额
        val finalTotalNum = if (TextUtils.isEmpty(item!!.maxCouponMoney) || isExchangeGoods) {
            PriceFormatter.scalePrice(item!!.totalNum)
        } else {
            PriceFormatter.scalePrice(item!!.totalNum).subtract(PriceFormatter.scalePrice(item!!.maxCouponMoney))
        }
        if (isExchangeGoods) {
            // A positive amount shows as money plus points, such as "¥ 30+200积分". Zero or less
            // shows points only, such as "200积分".
            if (finalTotalNum > java.math.BigDecimal.valueOf(0)) {
                tvSubtotalDes?.text = "¥ " + finalTotalNum.stripTrailingZeros().toPlainString() + "+" + (item!!.integralNum ?: "0") + "积分"
            } else {
                tvSubtotalDes?.text = (item!!.integralNum ?: "0") + "积分"
            }
        } else {
            //优惠后总额
            tvSubtotalDes?.text = "¥ " + finalTotalNum.stripTrailingZeros().toPlainString()
        }

        // A new layout manager and goods adapter are made on each bind. Nested scrolling is off,
        // so the goods list does not scroll apart from the outer list.
        recyclerOrderItem?.layoutManager = LinearLayoutManager(mContext)
        val orderItemAdapter = WriteOrderGoodsAdapter(item!!.orderGoodsDtos)
        recyclerOrderItem?.adapter = orderItemAdapter
        recyclerOrderItem?.isNestedScrollingEnabled = false
        //店铺优惠
        if (item!!.shopCouponCategoryList != null && item!!.shopCouponCategoryList!!.size > 0) {
            if (item!!.shopCouponStatus == "1") {
                ivShopCouponMore?.visibility = View.VISIBLE
                tvShopCouponMoney?.hint = "请选择可用优惠券"
                tvShopCouponMoney?.text = ""
            } else {
                ivShopCouponMore?.visibility = View.VISIBLE
                tvShopCouponMoney?.text = "-¥ " + PriceFormatter.formatPrice(item!!.maxCouponMoney)
            }
        } else {
            ivShopCouponMore?.visibility = View.GONE
            tvShopCouponMoney?.hint = "无可用优惠券"
            tvShopCouponMoney?.text = ""
        }
        // A recycled holder still has the last row's watcher and text: both give way to this row's.
        (etRemarks?.tag as? TextWatcher)?.let { etRemarks.removeTextChangedListener(it) }
        // A position with no stored remark gives null, which clears the box. This must come before
        // the new watcher is added, or the setText would fire it and report a change nobody typed.
        etRemarks?.setText(remarks[helper!!.adapterPosition])
        val remarksWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The untrimmed text is stored so the box is restored exactly as typed. The
                // listener gets the trimmed text.
                remarks[helper!!.adapterPosition] = s.toString()
                mListener?.let {
                    it.onRemarksChanged(helper!!.adapterPosition, s.toString().trim())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        // The tag holds the watcher so that the next bind of this holder can find and remove it.
        etRemarks?.tag = remarksWatcher
        etRemarks?.addTextChangedListener(remarksWatcher)
        // Each bind replaces the previous click listener on this row.
        llShopCoupon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.let {
                    it.onCouponClick(helper!!.adapterPosition)
                }
            }
        })


    }

    /**
     * Each call replaces the previous listener. Only one is kept.
     */
    fun setOrderItemListener(listener: OrderItemListener) {
        mListener = listener
    }

    /**
     * Both callbacks get the holder's adapter position at the moment of the event.
     */
    interface OrderItemListener {
        fun onRemarksChanged(position: Int, remarks: String)
        fun onCouponClick(position: Int)
    }
}
