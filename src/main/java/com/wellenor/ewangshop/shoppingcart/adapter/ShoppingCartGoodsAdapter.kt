/*
 * Binds shopping cart entries into list rows and lets the user change each entry's quantity,
 * selection and specification. convert picks one of several row layouts from isCanDel, isInvalid
 * and how buyNum compares with the property's stockNum. The plus and minus buttons update the
 * shown count and the bean at once, send updateCartNum, and restore the old count if the request
 * fails. A per-row BooleanRef blocks further clicks until the request returns. Changes are
 * reported over EventBus: GoodsCheckEvent after selection or quantity changes, and
 * ShoppingCartChangeEvent after a specification is re-chosen through SpecificationSelectDialog and
 * updateCart.
 */
package com.wellenor.ewangshop.shoppingcart.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.LoadingDialog
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.GoodsCheckEvent
import com.wellenor.ewangshop.event.ShoppingCartChangeEvent
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.GoodsNonExistActivity
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.api.ApiShoppingCartBean
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.specification.SpecificationSelectDialog
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * Each row is inflated from item_shoppingcart_goods, and the given list, which may be null, is
 * handed straight to the base adapter.
 */
class ShoppingCartGoodsAdapter(list: MutableList<GoodsDetailBean>?) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_shoppingcart_goods,list) {

    /**
     * Runs for every row bound, including recycled views, so each branch below sets the visibility
     * of every view it depends on. Both holder and goods are forced non-null with !!.
     */
    override fun convert(holder: BaseViewHolder?, goods: GoodsDetailBean?) {
        val picView:ImageView = holder!!.getView(R.id.shoppingcart_goods_iv_pic)
        val checkBox:CheckBox = holder.getView(R.id.shoppingcart_goods_cb)
        val titleView:TextView = holder.getView(R.id.shoppingcart_goods_tv_title)
        val specLayout:FrameLayout = holder.getView(R.id.shoppingcart_goods_fl_specification)
        val specView:TextView = holder.getView(R.id.shoppingcart_goods_tv_specification)
        val moneyNumLayout:LinearLayout = holder.getView(R.id.shoppingcart_goods_ll_money_num)
        val moneyView:TextView = holder.getView(R.id.shoppingcart_goods_tv_money)
        val countView:FrameLayout = holder.getView(R.id.shoppingcart_goods_fl_countview)
        val addView:FrameLayout = holder.getView(R.id.shoppingcart_goods_fl_add)
        val subtractView:FrameLayout = holder.getView(R.id.shoppingcart_goods_fl_subtract)
        val numView:TextView = holder.getView(R.id.shoppingcart_goods_tv_num)
        val invalidView:TextView = holder.getView(R.id.shoppingcart_goods_tv_invalid)
        val disableView:ImageView = holder.getView(R.id.shoppingcart_goods_iv_disable)
        val invalidLayout:LinearLayout = holder.getView(R.id.shoppingcart_goods_ll_invalid)
        val invalidDesView:TextView = holder.getView(R.id.shoppingcart_goods_tv_invalid_des)
        val invalidBtnView:TextView = holder.getView(R.id.shoppingcart_goods_tv_invalid_btn)

        // The property picture is used when tgoodsProperty exists and has a non-empty picUrl;
        // otherwise the goods picture is used. Both fall back to ic_error_goods if loading fails.
        if(null != goods!!.tgoodsProperty && !TextUtils.isEmpty(goods.tgoodsProperty?.picUrl)){
            Glide.with(GlobalContext.accessor.context).load(goods.tgoodsProperty?.picUrl).error(R.drawable.ic_error_goods).into(picView)
        }else{
            Glide.with(GlobalContext.accessor.context).load(goods.picUrl).error(R.drawable.ic_error_goods).into(picView)
        }

        // With isCanDel set, the checkbox is always shown and mirrors goodsSelected, even for
        // invalid or over-stock rows. Without it, those two row kinds hide and uncheck the
        // checkbox.
        if(goods.isCanDel){
            invalidView.visibility = View.INVISIBLE
            disableView.visibility = View.INVISIBLE
            checkBox.visibility = View.VISIBLE
            checkBox.isChecked = goods.goodsSelected
            // isInvalid is compared with the string "1". Any other value, including null, falls
            // through to the stock check.
            if(goods.isInvalid=="1"){
                titleView.setTextColor(mContext.resources.getColor(R.color.color_999999))
                specLayout.visibility = View.INVISIBLE
                moneyNumLayout.visibility = View.GONE
                invalidLayout.visibility = View.VISIBLE
                invalidDesView.text = "商品已不能购买"
                invalidBtnView.text = "找相似"
                invalidBtnView.visibility = View.INVISIBLE
            }else{
                var num = goods.buyNum
                // A missing property or stockNum counts as 0. For example, buyNum 1 with no
                // tgoodsProperty gives 1 > 0, so the row shows the reselect layout.
                var stockNumValue = goods.tgoodsProperty?.stockNum?:0
                if(num > stockNumValue ){
                    titleView.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    specLayout.visibility = View.INVISIBLE
                    moneyNumLayout.visibility = View.GONE
                    invalidLayout.visibility = View.VISIBLE
                    invalidDesView.text = "请重新选择商品规格"
                    invalidBtnView.visibility = View.VISIBLE
                    invalidBtnView.text = "重选"
                    // The listener is set again on each bind, so the button always acts on the
                    // goods currently bound to this row.
                    invalidBtnView.setOnClickListener {
                        chooseSpecification(goods)
                    }
                }else{
                    titleView.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    specLayout.visibility = View.VISIBLE
                    moneyNumLayout.visibility = View.VISIBLE
                    invalidLayout.visibility = View.GONE
                }
            }
        }else{
            if(goods.isInvalid=="1"){
                // Invalid rows show the invalidView label, while over-stock rows below show
                // disableView instead.
                invalidView.visibility = View.VISIBLE
                disableView.visibility = View.INVISIBLE
                checkBox.visibility = View.INVISIBLE
                // Only the view is unchecked here. goods.goodsSelected keeps its value.
                checkBox.isChecked = false
                titleView.setTextColor(mContext.resources.getColor(R.color.color_999999))
                specLayout.visibility = View.INVISIBLE
                moneyNumLayout.visibility = View.GONE
                invalidLayout.visibility = View.VISIBLE
                invalidDesView.text = "商品已不能购买"
                invalidBtnView.text = "找相似"
                invalidBtnView.visibility = View.INVISIBLE
            }else{
                var num = goods.buyNum
                var stockNumValue = goods.tgoodsProperty?.stockNum?:0
                // Same stock rule as above. Buying more than is in stock hides the price and count
                // and offers the "重选" button.
                if(num > stockNumValue ) {
                    invalidView.visibility = View.INVISIBLE
                    disableView.visibility = View.VISIBLE
                    checkBox.visibility = View.INVISIBLE
                    checkBox.isChecked = false
                    titleView.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    specLayout.visibility = View.INVISIBLE
                    moneyNumLayout.visibility = View.GONE
                    invalidLayout.visibility = View.VISIBLE
                    invalidDesView.text = "请重新选择商品规格"
                    invalidBtnView.visibility = View.VISIBLE
                    invalidBtnView.text = "重选"
                    invalidBtnView.setOnClickListener {
                        chooseSpecification(goods)
                    }
                } else{
                    invalidView.visibility = View.INVISIBLE
                    disableView.visibility = View.INVISIBLE
                    checkBox.visibility = View.VISIBLE
                    checkBox.isChecked = goods.goodsSelected
                    titleView.setTextColor(mContext.resources.getColor(R.color.color_333333))
                    specLayout.visibility = View.VISIBLE
                    moneyNumLayout.visibility = View.VISIBLE
                    invalidLayout.visibility = View.GONE
                }
            }
        }
        titleView.text = goods.goodsName
        // The specification text joins the non-empty proValue1..3 with a full-width semicolon. For
        // example, "红色" and "XL" give "红色；XL". If only proValue2 is "XL", the result is "；XL".
        var mSpecification = ""
        if(!TextUtils.isEmpty(goods.tgoodsProperty?.proValue1)){
            mSpecification += goods.tgoodsProperty?.proValue1
        }
        if(!TextUtils.isEmpty(goods.tgoodsProperty?.proValue2)){
            mSpecification += "；"+goods.tgoodsProperty?.proValue2
        }
        if(!TextUtils.isEmpty(goods.tgoodsProperty?.proValue3)){
            mSpecification += "；"+goods.tgoodsProperty?.proValue3
        }
        // The joined text is written back into the bean during binding. This does nothing when
        // tgoodsProperty is null.
        goods.tgoodsProperty?.propertyName = mSpecification
        // This overrides the spec visibility set above. The layout stays hidden when the text is
        // empty, the goods are invalid, or buyNum exceeds stock.
        if(TextUtils.isEmpty(mSpecification) || goods.isInvalid=="1"){
            specLayout.visibility = View.INVISIBLE
        }else{
            var num = goods.buyNum
            var stockNumValue = goods.tgoodsProperty?.stockNum?:0
            if(num <= stockNumValue ) {
                specLayout.visibility = View.VISIBLE
                specView.text = mSpecification
            }else{
                specLayout.visibility = View.INVISIBLE
            }
        }
        // The price text is filled even when the money layout is hidden, so it is ready if a later
        // bind shows it.
        moneyView.text = "¥ "+PriceFormatter.instance.formatPriceOrDefault(goods.tgoodsProperty?.proPrice)
        // numView is the source that increase and decrease read from. Its text must stay a plain
        // integer.
        numView.text = goods.buyNum.toString()
        // shared with the request callbacks so a click is ignored while an update is pending
        val allowIncreaseClick = Ref.BooleanRef()
        allowIncreaseClick.element = true
        addView.setOnClickListener { increase(goods,numView,allowIncreaseClick) }
        // These flags are created again on every bind, so each one guards only the listeners set
        // in this call.
        val allowDecreaseClick = Ref.BooleanRef()
        allowDecreaseClick.element = true
        subtractView.setOnClickListener { decrease(goods,numView,allowDecreaseClick) }
        // The picture and title both open the goods detail page, or the not-exist page for invalid
        // goods.
        picView.setOnClickListener { isInvalidOrClickDetails(goods) }
        titleView.setOnClickListener { isInvalidOrClickDetails(goods) }
        specLayout.setOnClickListener {
            chooseSpecification(goods)
        }
        // The checked state is copied into the bean before the event is posted, so anything
        // reacting to GoodsCheckEvent sees the new selection in the list.
        checkBox.setOnClickListener {
            goods.goodsSelected = checkBox.isChecked
            EventBus.getDefault().post(GoodsCheckEvent(mContext))
        }
    }

    //跳转商品详情/商品不存在
    private fun isInvalidOrClickDetails(bean: GoodsDetailBean){
        // Invalid goods never reach GoodsDetailActivity. For the others, goodsId is forced
        // non-null with !!.
        if(bean.isInvalid=="1"){
            GoodsNonExistActivity.startActivity(mContext)
        }else{
            GoodsDetailActivity.start(mContext,bean.goodsId!!)
        }
    }

    //重选商品规格
    private fun chooseSpecification(goods: GoodsDetailBean){
        // The dialog is created before the id check. With an empty goodsId the method returns
        // without showing the dialog or sending a request.
        val dialog = LoadingDialog.getInstance().createLoadingDialog(mContext,"加载中...")
        if(TextUtils.isEmpty(goods.goodsId)) return
        dialog.show()
        // Loads the property data for this goods. The loading dialog is dismissed as soon as a
        // response arrives, before the specification dialog opens.
        ShopRepository.getInstance().getGoodsProperty(goods.goodsId!!).subscribe(object : ErrorHandlingObserver<BaseBean<GoodsPropertyBean>>(){
            override fun onNext(bean: BaseBean<GoodsPropertyBean>) {
                dialog.dismiss()
                if(null!= bean.data){
                    // Before the dialog is shown, the returned price is replaced with the
                    // formatted goods.goodsPrice, and the picture with goods.picUrl.
                    bean.data?.proPrice = PriceFormatter.instance.formatPriceOrDefault(goods.goodsPrice)
                    bean.data?.goodsPic = goods.picUrl
                    SpecificationSelectDialog().showSpecificationDialog(mContext, bean.data!!, false,"").setSpecificationListener(object : SpecificationSelectDialog.OnSpecificationSelectListener{
                        // Only onConfirmBuy acts. The other three callbacks are left empty.
                        override fun onAddToCart(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?,stockNum:Int) {
                        }

                        override fun onConfirmBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?,stockNum:Int) {
                            // The same loading dialog is shown again while the cart update runs.
                            dialog.show()
                            // The cart line is identified by cartId. It receives the propertyId
                            // and buyNum chosen in the dialog, both passed through as strings.
                            val cartBean = ApiShoppingCartBean()
                            cartBean.cartId = goods.cartId
                            cartBean.propertyId = propertyId
                            cartBean.buyNum = buyNum
                            ShopRepository.getInstance().updateCart(cartBean).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>(){
                                override fun onNext(response: BaseBean<Any>) {
                                    dialog.dismiss()
                                    // The row itself is not changed here. The new specification
                                    // reaches the list only through whoever handles
                                    // ShoppingCartChangeEvent.
                                    EventBus.getDefault().post(ShoppingCartChangeEvent(mContext))
                                }

                                // super.onError runs first. A toast appears only for an
                                // ApiException with a non-empty errorMsg, and the dialog is
                                // dismissed on both success and failure.
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    if (e is ApiException) {
                                        if (!TextUtils.isEmpty(e.errorMsg)) {
                                            ToastUtils.instance.showToast(e.errorMsg)
                                        }
                                    }
                                    dialog.dismiss()
                                }
                            })
                        }

                        override fun onBuyNow(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String,groupBuyNum:Int) {
                        }

                        override fun onGroupBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String,groupBuyNum:Int) {
                        }
                    })
                }else{
                    // Shown when the response has no data. The loading dialog was already
                    // dismissed at the top of onNext.
                    ToastUtils.instance.showToast("暂无商品规格，请联系客服")
                }
            }
            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException ) {
                    if(!TextUtils.isEmpty(e.errorMsg)){
                        ToastUtils.instance.showToast(e.errorMsg)
                    }
                }
                dialog.dismiss()
            }
        })
    }

    //增加商品数量
    private fun increase(bean: GoodsDetailBean, view: TextView, allowIncrease: Ref.BooleanRef){
        // While a request from this button is pending, a click only shows a toast.
        if(!allowIncrease.element){
            ToastUtils.instance.showToast("亲，不要点太快哦~")
            return
        }
        allowIncrease.element=false
        // The current count is read from the TextView, not from bean.buyNum, so it includes any
        // optimistic change still visible. toInt throws if the text is not an integer.
        val count = view.text.toString()
        val newCount = count.trim().toInt()
        val stockNumValue = bean.tgoodsProperty?.stockNum?:0
        // The shown count may not exceed stock. For example, shown 5 with stockNum 5 gives a toast
        // and no request, while shown 4 sends 5. The guard is released on this early return.
        if(newCount >= stockNumValue){
            ToastUtils.instance.showToast("库存不足，不能再多啦~")
            allowIncrease.element=true
            return
        }
        val num = newCount + 1
        // The text and buyNum are both updated before the request. Updating the bean keeps a
        // rebind of this row showing the new number.
        view.text = num.toString()
        bean.buyNum = num //重要
        // cartId is forced non-null with !!, and the new count is sent as a string.
        ShopRepository.getInstance().updateCartNum(bean.cartId!!,num.toString()).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>(){
            override fun onNext(t: BaseBean<Any>) {
                    // Re-enables the button and posts GoodsCheckEvent, so listeners can react to
                    // the changed buyNum.
                    allowIncrease.element=true
                EventBus.getDefault().post(GoodsCheckEvent(mContext))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException) {
                    if(!TextUtils.isEmpty(e.errorMsg)){
                        ToastUtils.instance.showToast(e.errorMsg)
                    }
                }
               // newCount still holds the value read before the click. Restoring it to both the
               // view and the bean undoes the optimistic change, for example back from 5 to 4.
               allowIncrease.element=true
               view.text = newCount.toString()
               bean.buyNum = newCount //重要
            }
        })
    }

    //减少商品数量
    private fun decrease(bean: GoodsDetailBean, view: TextView, allowDecrease: Ref.BooleanRef){
        // decrease works like increase. Clicks are refused while its own request is pending.
        if(!allowDecrease.element){
            ToastUtils.instance.showToast("亲，不要点太快哦~")
            return
        }
        allowDecrease.element=false
        val count = view.text.toString()
        val newCount = count.trim().toInt()
        // The lower bound is 1. For example, shown 1 gives a toast and no request, while shown 3
        // sends 2. The guard is released before returning.
        if(newCount<=1){
            ToastUtils.instance.showToast("不能再少啦,点编辑可删除哦~")
            allowDecrease.element=true
            return
        }
        val num = newCount - 1
        view.text = num.toString()
        // The bean is changed together with the text, as in increase, so a rebind of this row
        // shows the new number.
        bean.buyNum = num //重要
        ShopRepository.getInstance().updateCartNum(bean.cartId!!,num.toString()).subscribe(object : ErrorHandlingObserver<BaseBean<Any>>(){
            // On success the button is released and GoodsCheckEvent lets listeners pick up the
            // reduced buyNum.
            override fun onNext(t: BaseBean<Any>) {
                allowDecrease.element=true
                EventBus.getDefault().post(GoodsCheckEvent(mContext))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is ApiException) {
                    if(!TextUtils.isEmpty(e.errorMsg)){
                        ToastUtils.instance.showToast(e.errorMsg)
                    }
                }
                // On failure the count read before the click is restored in both the view and the
                // bean, for example back from 2 to 3.
                allowDecrease.element=true
                view.text = newCount.toString()
                bean.buyNum = newCount //重要
            }
        })
    }
}
