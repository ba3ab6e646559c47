/*
 * Shows a bottom sheet where the user picks one value per specification group, sees the matching
 * SKU's price, stock and picture, sets a quantity, and hands the result to a listener.
 * showSpecificationDialog fills the sheet and the fields from a GoodsPropertyBean, then wires
 * every click handler. The fields hold the current SKU's price, stock, group-buy number, picture
 * and id, and the button handlers pass those values on. Each value tap runs onChildSelected, which
 * rebuilds the selection, disables values that cannot form a SKU with the other picks and, once
 * every group has a pick, copies the matching SKU into the fields. Prices come from
 * computeActionPrice or, for exchange goods, formatExchangeLabel, and getSelectNameList builds the
 * joined specification name.
 */
package com.wellenor.ewangshop.specification

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.FullSheetDialog
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.GoodsActionBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.GoodsStockPriceDto
import com.wellenor.ewangshop.model.PropertyBean
import com.wellenor.ewangshop.shoppingcart.adapter.SpecificationSelectAdapter
import log.util.core.LogPrinter
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds the state of one sheet at a time. A second showSpecificationDialog call on the same
 * instance replaces the context, lists, dialog and adapter, but mStockNum, mGoodsPrice,
 * mGroupBuyNum and mGoodsPicUrl change only where that call sets them.
 */
class SpecificationSelectDialog {

    private var mContext: Context? = null
    private var mFullSheetDialog: FullSheetDialog? = null
    private var mListener: OnSpecificationSelectListener? = null
    /**
     * Specification groups, each with its own valueDto list. Each value's isSelect and isDisable
     * flags are the selection state the adapter draws, and a group's index in this list is the key
     * used by the selection maps.
     */
    private var mDataList: ArrayList<PropertyBean>? = null
    /**
     * SKU rows. Each row's ids holds the proValueIds that make up that SKU, and a full selection
     * matches the row whose ids contain every picked id.
     */
    private var mPropertyDataList: ArrayList<GoodsStockPriceDto>? = null
    private var mSpecificationSelectAdapter: SpecificationSelectAdapter? = null
    /**
     * Upper bound for the quantity counter and for the buttons' stock checks. A value of 0 blocks
     * buying, except in the confirm handler when isFromGroupBuyDetail is set.
     */
    private var mStockNum = 0//规格库存
    private var mGroupBuyNum = 0//拼团人数
    private var mGoodsPrice = ""//商品价格
    private var mGoodsPicUrl: String? = null
    /**
     * SKU id handed to the listener. It starts as the propertyId argument, or as an empty string
     * when that argument is null.
     */
    private var mPropertyId = ""//规格关联id
    private var mGoodsActionBean: GoodsActionBean? = null

    @SuppressLint("SetTextI18n")
    fun showSpecificationDialog(context: Context, data: GoodsPropertyBean, isShowBuyBtn: Boolean, propertyId:String?, btnType:Int = 0, goodsActionBean: GoodsActionBean? = null, isGroupBuy:Boolean = false, isFromGroupBuyDetail:Boolean = false, isExchangeGoods:Boolean = false): SpecificationSelectDialog {
        mContext = context
        mDataList = data.proDto//规格列表
        mPropertyDataList = data.goodsSpecsStockPriceDtos//总的规格关联列表
        mPropertyId = propertyId ?:""
        mGoodsActionBean = goodsActionBean
        //创建dialog
        val maxHeight = context.resources.getDimensionPixelSize(R.dimen.dp_500)
        mFullSheetDialog = FullSheetDialog(context, maxHeight)
        val contentView = View.inflate(context, R.layout.view_specification_select, null)
        mFullSheetDialog?.setContentView(contentView)
        mFullSheetDialog?.show()
        val specificationIvPic = contentView.findViewById<ImageView>(R.id.specification_iv_pic)//商品主图
        val specificationIvClose = contentView.findViewById<ImageView>(R.id.specification_iv_close)//关闭按钮
        val specificationMoney = contentView.findViewById<TextView>(R.id.specification_tv_money)//商品金额
        val specificationStock = contentView.findViewById<TextView>(R.id.specification_tv_stock)//库存数量
        val specificationRv = contentView.findViewById<RecyclerView>(R.id.specification_rv)//属性列表
        val specificationBtnConfirm = contentView.findViewById<Button>(R.id.specification_btn_confirm)//确认按钮
        val specificationFlBuynum = contentView.findViewById<FrameLayout>(R.id.specification_fl_buynum)//购买数量
        val specificationLlBuy = contentView.findViewById<LinearLayout>(R.id.specification_ll_buy)//购买布局
        val specificationBtnAddShoppingcart = contentView.findViewById<Button>(R.id.specification_btn_add_shoppingcart)//加入购物车 | 单独购买
        val specificationBtnBuyNow = contentView.findViewById<Button>(R.id.specification_btn_buy_now)//立即购买 | 我要开团
        val shoppingCartGoodsFlAdd = contentView.findViewById<FrameLayout>(R.id.shoppingcart_goods_fl_add)// +
        val shoppingCartGoodsFlSubtract = contentView.findViewById<FrameLayout>(R.id.shoppingcart_goods_fl_subtract)// -
        val shoppingCartGoodsTvNum = contentView.findViewById<TextView>(R.id.shoppingcart_goods_tv_num)//num
        //设置商品图片
        Glide.with(GlobalContext.instance.getAppContext()).load(data.goodsPic).error(R.drawable.ic_error_goods).into(specificationIvPic)
        //设置默认商品价格,库存
        if (!TextUtils.isEmpty(propertyId) && mPropertyDataList != null) {
            // With a preselected propertyId, the SKU row carrying that id supplies the price,
            // stock, group-buy number and picture. If no row matches, the fields keep their
            // earlier values (zero stock and empty price on a fresh instance) and the text views
            // keep their layout text.
            mPropertyDataList?.forEach {
                if (it.propertyId == propertyId) {
                    // Exchange goods show a cash-plus-points label. Other goods use groupBuyPrice
                    // on a group-buy sheet unless btnType is 3, which takes the normal price, and
                    // either price goes through computeActionPrice.
                    specificationMoney.text = if(isExchangeGoods) {
                        formatExchangeLabel(it.exchangePrice, it.exchangeIntegral)
                    } else "¥ ${computeActionPrice(if (isGroupBuy && btnType != 3) it.groupBuyPrice else it.price, mGoodsActionBean)}"
                    specificationStock.text = "库存：${it.stockNum}"
                    // For normal goods mGoodsPrice is the shown price without the ¥ prefix; for
                    // exchange goods it is the whole label. This is the string the listener
                    // receives.
                    mGoodsPrice = if(isExchangeGoods) {
                        formatExchangeLabel(it.exchangePrice, it.exchangeIntegral)
                    } else computeActionPrice(if (isGroupBuy && btnType != 3) it.groupBuyPrice else it.price, mGoodsActionBean)
                    mStockNum = it.stockNum
                    mGroupBuyNum = it.groupBuyNumber
                    mGoodsPicUrl = it.picUrl
                    if (!TextUtils.isEmpty(it.picUrl)) {
                        Glide.with(GlobalContext.instance.getAppContext()).load(it.picUrl).error(R.drawable.ic_error_goods).into(specificationIvPic)
                    }
                }
            }
        } else {
            // Without a preselected SKU the product-level price and total stock are shown, and
            // mGoodsPicUrl is left as it was.
            specificationMoney.text = if (isExchangeGoods) {
                formatExchangeLabel(data.exchangePrice, data.exchangeIntegral)
            } else "¥ ${computeActionPrice(data.proPrice, mGoodsActionBean)}"
            specificationStock.text = "库存：${data.totalStockNum}"
            mGoodsPrice = if(isExchangeGoods){
                formatExchangeLabel(data.exchangePrice, data.exchangeIntegral)
            } else computeActionPrice(data.proPrice, mGoodsActionBean)
            mStockNum = data.totalStockNum
            mGroupBuyNum = data.groupBuyNumber
        }

        // Only the single confirm button shows when buy buttons are off, or when btnType is not 0
        // outside group buy. Otherwise the two-button row shows, labelled for group buy or for
        // normal buying.
        if (isShowBuyBtn) {//展示购买按钮
            if (btnType != 0 && !isGroupBuy) {
                specificationLlBuy.visibility = View.GONE
                specificationBtnConfirm.visibility = View.VISIBLE
            } else {
                specificationLlBuy.visibility = View.VISIBLE
                specificationBtnConfirm.visibility = View.GONE
                if (isGroupBuy) {
                    specificationBtnAddShoppingcart.text = "单独购买"
                    specificationBtnBuyNow.text = "我要开团"
                } else {
                    specificationBtnAddShoppingcart.text = "加入购物车"
                    specificationBtnBuyNow.text = "立即购买"
                }
            }
        } else {
            specificationLlBuy.visibility = View.GONE
            specificationBtnConfirm.visibility = View.VISIBLE
        }

        //商品数量增加
        shoppingCartGoodsFlAdd.setOnClickListener {
            // The counter text is the only store of the quantity, so it is parsed again on each
            // tap. With mStockNum 3, a tap at 3 shows the toast and the count stays at 3.
            val trim = shoppingCartGoodsTvNum.text.toString().trim()
            val num = trim.toInt()
            if (num >= mStockNum) {
                ToastUtils.instance.showToast("库存不足，不能再多啦~")
                return@setOnClickListener
            }
            shoppingCartGoodsTvNum.text = (num + 1).toString()
        }
        //商品数量减少
        shoppingCartGoodsFlSubtract.setOnClickListener {
            val trim = shoppingCartGoodsTvNum.text.toString().trim()
            val num = trim.toInt()
            // The floor is 1: a tap at 1 shows the toast and leaves the count unchanged.
            if (num <= 1) {
                ToastUtils.instance.showToast("不能再少啦~")
                return@setOnClickListener
            }
            shoppingCartGoodsTvNum.text = (num - 1).toString()
        }

        //设置属性数据
        mDataList?.let {
            // Each call inflates a new list, so each gets its adapter.
            specificationRv?.layoutManager = LinearLayoutManager(mContext)
            mSpecificationSelectAdapter = SpecificationSelectAdapter(it)
            specificationRv?.adapter = mSpecificationSelectAdapter
            specificationRv?.isNestedScrollingEnabled = false
            // Handles each value tap. position is the group index and cursor is the value index
            // within that group.
            mSpecificationSelectAdapter?.setListener(object : SpecificationSelectAdapter.OnSpecificationSelectListener {
                override fun onChildSelected(position: Int, cursor: Int) {//position属性父位置,cursor属性子位置
                    // The tapped group's valueDto must be non-null here. Tapping a selected value
                    // deselects it; tapping another value clears the whole group first, so a
                    // tapped group holds at most one pick.
                    val valueDto = mDataList?.get(position)?.valueDto!!//获取到选中的属性集合
                    if (valueDto[cursor].isSelect) {//取消选择
                        valueDto[cursor].isSelect = false
                    } else {//选择
                        valueDto.forEach { it.isSelect = false }
                        valueDto[cursor].isSelect = true
                    }
                    //获取选中的属性数据,设置map
                    val selectedProValueIdList = HashMap<Int, String>()
                    // Maps each group index to its picked proValueId. Groups without a pick are
                    // absent, so the map's size equals the group count only when every group has a
                    // pick.
                    mDataList?.forEachIndexed { i, propertyBean ->
                        propertyBean.valueDto?.forEach {
                            if (it.isSelect) selectedProValueIdList[i] = it.proValueId!!
                        }
                    }
                    LogPrinter.print(selectedProValueIdList)
                    //计算规格信息
                    if (selectedProValueIdList.size == 0) {//都没选中
                        // With no picks left, every value is enabled again.
                        mDataList?.forEach { it.valueDto?.forEach { child -> child.isDisable = false } }
                    } else {
                        // Maps each picked group to the ids that share at least one SKU with its
                        // pick, with the pick itself listed first.
                        val idsBySelectedGroup = HashMap<Int, ArrayList<String>>()
                        var key = 0
                        // A full selection that no SKU matches has no price, stock or id.
                        if (selectedProValueIdList.size == mDataList!!.size) {
                            mGoodsPrice = ""
                            mStockNum = 0
                            mPropertyId = ""
                        }
                        //选中一个属性,操作其他属性数据
                        for (valueId in selectedProValueIdList.values) {
                            val arrayList = ArrayList<String>()
                            arrayList.add(valueId)
                            //将与选定属性相同的属性值id放到一个数组中
                            mPropertyDataList?.forEach {
                                // Worked case: with SKUs [red,S] and [blue,M] and red picked in
                                // group 0, the list becomes [red,S].
                                if (it.ids!!.contains(valueId)) it.ids?.forEach { it1 -> if (valueId != it1) arrayList.add(it1) }
                                if (selectedProValueIdList.size == mDataList!!.size) {//全部选中
                                    // Only a row containing every picked id counts as the chosen
                                    // SKU. Its data replaces the fields, and onAddToCart reports
                                    // it together with the current counter text.
                                    if (it.ids!!.containsAll(selectedProValueIdList.values)) {
                                        mStockNum = it.stockNum
                                        mGoodsPrice = if(isExchangeGoods){
                                            formatExchangeLabel(it.exchangePrice, it.exchangeIntegral)
                                        } else computeActionPrice(if (isGroupBuy && btnType != 3) it.groupBuyPrice else it.price, mGoodsActionBean)
                                        mGroupBuyNum = it.groupBuyNumber
                                        mPropertyId = it.propertyId.toString()
                                        mGoodsPicUrl = it.picUrl
                                        val stringBuilder = StringBuilder()
                                        val selectNameList = getSelectNameList()
                                        selectNameList.forEach { str -> stringBuilder.append(str) }
                                        mListener?.onAddToCart(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mStockNum)
                                    }
                                }
                            }
                            //用一个map保存每个属性与其对应的属性值
                            for (group in selectedProValueIdList.keys) {
                                // Finds the group whose pick is valueId. If two groups picked the
                                // same id, the last group visited wins.
                                if (selectedProValueIdList.getValue(group) == valueId) {
                                    key = group
                                }
                            }
                            idsBySelectedGroup[key] = arrayList
                        }
                        LogPrinter.print(idsBySelectedGroup)
                        // A value is disabled when it never shares a SKU with the pick of some
                        // other selected group. The selected group's own values are left unchanged
                        // when every group is selected.
                        for (selectedGroup in idsBySelectedGroup.keys) {//遍历map,选中属性操作其他属性值
                            mDataList?.forEachIndexed { index, propertyBean ->
                                propertyBean.valueDto?.forEach { value ->
                                    if (selectedGroup != index || idsBySelectedGroup.size != mDataList!!.size) {// 这一步判断是取出不用保存的列
                                        value.isDisable = idsBySelectedGroup.any { (group, ids) -> group != index && !ids.contains(value.proValueId) }
                                    }
                                }
                            }
                        }
                    }
                    // The adapter gets the same list back, now carrying the updated isSelect and
                    // isDisable flags.
                    mSpecificationSelectAdapter?.setNewData(mDataList)
                    // The SKU price, stock and picture are shown only when every group has a pick
                    // and a price was found. Otherwise the display falls back to the product-level
                    // values; mGoodsPrice, mStockNum and mPropertyId keep the last full selection's.
                    if (selectedProValueIdList.size == mDataList!!.size && !TextUtils.isEmpty(mGoodsPrice)) {//全部选中
                        specificationMoney.text = if(isExchangeGoods) mGoodsPrice else "¥ ${PriceFormatter.instance.formatPrice(mGoodsPrice)}"
                        specificationStock.text = "库存：$mStockNum"
                        // A SKU without its own picture falls back to the product picture.
                        if (TextUtils.isEmpty(mGoodsPicUrl)) {
                            Glide.with(GlobalContext.instance.getAppContext()).load(data.goodsPic).error(R.drawable.ic_error_goods).into(specificationIvPic)
                        } else {
                            Glide.with(GlobalContext.instance.getAppContext()).load(mGoodsPicUrl).error(R.drawable.ic_error_goods).into(specificationIvPic)
                        }
                    } else {
                        specificationMoney.text = if(isExchangeGoods) formatExchangeLabel(data.exchangePrice, data.exchangeIntegral) else "¥ ${computeActionPrice(data.proPrice,  mGoodsActionBean)}"
                        specificationStock.text = "库存：${data.totalStockNum}"
                        Glide.with(GlobalContext.instance.getAppContext()).load(data.goodsPic).error(R.drawable.ic_error_goods).into(specificationIvPic)
                    }
                }
            })
        }
        //确认规格信息
        specificationBtnConfirm.setOnClickListener {
            // When isFromGroupBuyDetail is set the stock checks are skipped. Otherwise zero stock,
            // or a count above the stock, stops the handler here.
            if (!isFromGroupBuyDetail) {
                if (mStockNum == 0) {
                    ToastUtils.instance.showToast("该商品库存不足哦~")
                    return@setOnClickListener
                }

                if (shoppingCartGoodsTvNum.text.toString().toInt() > mStockNum) {
                    ToastUtils.instance.showToast("该商品库存不足哦~")
                    return@setOnClickListener
                }
            }

            if (mDataList != null) {
                val selectNameList = getSelectNameList()
                // A complete selection has one name per group. A shorter list means some group has
                // no pick yet, so the sheet stays open.
                if (mDataList?.size == selectNameList.size) {
                    val stringBuilder = StringBuilder()
                    selectNameList.forEach { stringBuilder.append(it) }
                    // btnType picks the callback: 1 and 3 go to onGroupBuy and 2 and 4 go to
                    // onBuyNow, both with the group-buy number. Any other value goes to
                    // onConfirmBuy, which receives the stock instead.
                    when (btnType) {
                        1, 3 ->
                            mListener?.onGroupBuy(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                        2, 4 ->
                            mListener?.onBuyNow(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                        else -> mListener?.onConfirmBuy(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mStockNum)
                    }
                    mFullSheetDialog?.dismiss()
                } else {//还未选择完规格
                    ToastUtils.instance.showToast("您还未选取相应规格哦~")
                }
            } else {//没有规格数据
                // Without specification data, the product's proId is sent as the id and the name
                // is empty.
                when (btnType) {
                    1, 3 ->
                        mListener?.onGroupBuy("", data.proId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                    2, 4 ->
                        mListener?.onBuyNow("", data.proId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                    else -> mListener?.onConfirmBuy("", data.proId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mStockNum)
                }
                mFullSheetDialog?.dismiss()
            }
        }
        //点击关闭按钮
        specificationIvClose.setOnClickListener { mFullSheetDialog?.dismiss() }
        //加入购物车按钮
        specificationBtnAddShoppingcart.setOnClickListener {
            // The stock check here ignores isFromGroupBuyDetail: zero stock, or a count above the
            // stock, blocks the button.
            if (mStockNum == 0 || shoppingCartGoodsTvNum.text.toString().toInt() > mStockNum) {
                ToastUtils.instance.showToast("该商品库存不足哦~")
                return@setOnClickListener
            }
            if (mDataList != null) {
                val selectNameList = getSelectNameList()
                if (mDataList!!.size == selectNameList.size) {
                    val stringBuilder = StringBuilder()
                    selectNameList.forEach { stringBuilder.append(it) }
                    // This button reports through onGroupBuy and passes the group-buy number.
                    mListener?.onGroupBuy(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                } else {
                    ToastUtils.instance.showToast("您还未选取相应规格哦~")
                    // An incomplete selection returns before the dismiss below, so the sheet stays
                    // open.
                    return@setOnClickListener
                }
            } else {
                mListener?.onGroupBuy("", data.proId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
            }
            mFullSheetDialog?.dismiss()
        }
        //立即购买按钮
        specificationBtnBuyNow.setOnClickListener {
            // This uses the same stock rule as the other buy button, with its own toast text.
            if (mStockNum == 0 || shoppingCartGoodsTvNum.text.toString().toInt() > mStockNum) {
                ToastUtils.instance.showToast("该商品暂无库存哦~")
                return@setOnClickListener
            }
            if (mDataList != null) {
                val selectNameList = getSelectNameList()
                if (mDataList!!.size == selectNameList.size) {
                    val stringBuilder = StringBuilder()
                    selectNameList.forEach { stringBuilder.append(it) }
                    mListener?.onBuyNow(stringBuilder.toString(), mPropertyId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
                } else {
                    ToastUtils.instance.showToast("您还未选取相应规格哦~")
                    return@setOnClickListener
                }
            } else {
                mListener?.onBuyNow("", data.proId, mGoodsPrice, shoppingCartGoodsTvNum.text.toString().trim(), mGroupBuyNum)
            }
            mFullSheetDialog?.dismiss()
        }
        // Returning the instance lets the caller set the listener afterwards. Every callback reads
        // mListener only when a click fires, so the listener only has to be set before the first
        // tap.
        return this
    }

    /**
     * Builds the cash-plus-points label. For example, price "12.341" and integral "200" give "¥
     * 12.35 + 200积分". A price of "0" or null gives just "200積分"-style text with no cash part, and
     * a null integral leaves only "积分" after any cash part.
     */
    private fun formatExchangeLabel(exchangePrice: String?, exchangeIntegral: String?): String {
        // ROUND_UP rounds away from zero at two decimals, so 12.341 becomes 12.35. A non-numeric
        // string makes the BigDecimal constructor throw NumberFormatException.
        val price = BigDecimal(exchangePrice ?: "0").setScale(2, BigDecimal.ROUND_UP)
        val integral = exchangeIntegral ?: ""
        return if (price > BigDecimal.valueOf(0)) "¥ ${price.stripTrailingZeros().toPlainString()} + ${integral}积分"
        else "${integral}积分"
    }

    /**
     * Returns "" for an empty or null price. Without an action bean it returns PriceFormatter's
     * formatted price. With type "1" it returns the price multiplied by discount/10 with trailing
     * zeros stripped, and any other type returns the formatted price unchanged.
     */
    private fun computeActionPrice(goodsPrice: String?, goodsActionBean: GoodsActionBean?): String {
        return if (!TextUtils.isEmpty(goodsPrice)) {
            val price = PriceFormatter.instance.formatPrice(goodsPrice)
            if (goodsActionBean != null) {
                var newPrice = BigDecimal("0.00").setScale(2, BigDecimal.ROUND_UP)
                //1是折扣
                when (goodsActionBean.type) {
                    "1" -> {
                        // divide with only a rounding mode keeps the dividend's scale. If
                        // scalePrice gives 8.50 for the discount, 8.50/10.00 is 0.85, and with a
                        // price of 100.00 the product 85.0000 is returned as "85".
                        newPrice = PriceFormatter.instance.scalePrice(goodsPrice).multiply(PriceFormatter.instance.scalePrice(goodsActionBean.discount).divide(BigDecimal("10.00"), RoundingMode.HALF_EVEN))
                        newPrice.stripTrailingZeros().toPlainString()
                    }
                    else -> price
                }
            } else price
        } else ""
    }

    /**
     * 获取属性选中的NameList
     */
    private fun getSelectNameList(): ArrayList<String?> {
        // Collects the proValue of every selected value, group by group in list order. Because
        // tapping keeps one pick per group, the list's size counts the groups that have a pick.
        val selectNameList = ArrayList<String?>()
        if (mDataList != null) {//有属性数据列表
            mDataList!!.forEachIndexed { i, data ->//遍历属性列表,子列表
                run {
                    val arrayList = data.valueDto
                    if (arrayList != null) {
                        arrayList.forEach {//遍历属性子列表
                            if (it.isSelect) {
                                // Every name except the one from the last group gets a trailing
                                // "；". Picks red and XL therefore give ["red；", "XL"], which join
                                // to "red；XL".
                                if (mDataList!!.size - 1 == i) {
                                    selectNameList.add(it.proValue)
                                } else selectNameList.add(it.proValue + "；")
                            }
                        }
                    }
                }
            }
        }
        return selectNameList
    }

    /**
     * Receives the sheet's result. Each method gets the joined specification name, the SKU or
     * product id, the price string and the counter text; the last argument is the stock or the
     * group-buy number depending on the method.
     */
    interface OnSpecificationSelectListener {
        /**
         * 确认购买按钮
         */
        fun onConfirmBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int)

        //规格全部选中时回调
        fun onAddToCart(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int)

        /**
         * Sent by the buy-now button, or by confirm when btnType is 2 or 4. The last argument is
         * the group-buy number.
         */
        fun onBuyNow(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int)

        /**
         * Sent by the add-to-cart button, or by confirm when btnType is 1 or 3. The last argument
         * is the group-buy number.
         */
        fun onGroupBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int)
    }

    /**
     * Replaces any earlier listener; it can be set before or after the sheet is shown.
     */
    fun setSpecificationListener(listener: OnSpecificationSelectListener) {
        mListener = listener
    }
}
