/*
 * Loads a points-shop item in two steps. ShopRepository's goods detail fills the name and picture,
 * then GoodsPropertyPresenter loads the specifications and exchange price, and only that second
 * response ends the loading view. The exchange button needs a login and loaded properties, and it
 * opens the specification dialog in exchange mode. The dialog's buy-now callback builds a
 * one-shop, one-item order for PreOrderPresenter, whose preview opens WriteOrderActivity. Both
 * presenters are set through their setPresenter overloads.
 */
package com.wellenor.ewangshop.credit.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.GoodsDetail
import com.wellenor.ewangshop.model.api.OrderAddDto
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity
import com.wellenor.ewangshop.presenter.contract.PreOrderContract
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter
import com.wellenor.ewangshop.product.contract.GoodsPropertyContract
import com.wellenor.ewangshop.product.presenter.GoodsPropertyPresenter
import com.wellenor.ewangshop.specification.SpecificationSelectDialog
import kotlinx.android.synthetic.main.activity_exchange_goods.*
import java.math.BigDecimal

/**
 * 兑换商品: a goods item of the points shop at its points (and cash); exchanging picks the
 * specification and goes on to the order, whose cash part is paid as any order.
 */
class ExchangeGoodsActivity : AppBaseActivity(), GoodsPropertyContract.GoodsPropertyContractView, PreOrderContract.PreOrderView {
    companion object {
        fun start(context: Context, goodsId: String?) {
            context.startActivity(Intent(context, ExchangeGoodsActivity::class.java).putExtra("goodsId", goodsId))
        }
    }

    /**
     * Read from the "goodsId" extra; a null or empty value shows the empty state instead of
     * loading.
     */
    private var goodsId: String? = null
    /**
     * detail supplies the shop id and name for the order; property gates the exchange button and
     * feeds the dialog.
     */
    private var detail: GoodsDetailBean? = null
    private var property: GoodsPropertyBean? = null
    private var propertyPresenter: GoodsPropertyPresenter? = null
    private var preOrderPresenter: PreOrderPresenter? = null

    override fun getLayoutId() = R.layout.activity_exchange_goods

    override fun readExtras(bundle: Bundle?) {
        goodsId = bundle?.getString("goodsId")
    }

    override fun initPresenter() {
        GoodsPropertyPresenter(this)
        PreOrderPresenter(this)
    }

    override fun setPresenter(presenter: GoodsPropertyPresenter) {
        propertyPresenter = presenter
    }

    override fun setPresenter(presenter: PreOrderPresenter) {
        preOrderPresenter = presenter
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("兑换商品").setLeftIcon(R.drawable.ic_back)
        // Without an id nothing is requested, so property never loads and the exchange button
        // stays inert.
        if (TextUtils.isEmpty(goodsId)) {
            showEmpty()
            return
        }
        showLoadingView()
        ShopRepository.getInstance().getGoodsDetail(goodsId!!).subscribe(object : ErrorHandlingObserver<BaseBean<GoodsDetailBean>>() {
            override fun onNext(t: BaseBean<GoodsDetailBean>) {
                detail = t.data
                exchangegoods_tv_name.text = detail?.goodsName
                Glide.with(this@ExchangeGoodsActivity).load(detail?.onePic).error(R.drawable.ic_error_goods).into(exchangegoods_iv_pic)
                // Properties are requested only after the detail arrives, so a detail failure
                // shows the error view and never loads prices.
                propertyPresenter?.loadGoodsProperty(goodsId!!)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showErrorView()
            }
        })
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        exchangegoods_btn.setOnClickListener {
            if (needsLogin()) return@setOnClickListener
            // Taps that come before the properties arrive are ignored.
            val data = property ?: return@setOnClickListener
            SpecificationSelectDialog().showSpecificationDialog(this, data, true, null, 2, isExchangeGoods = true)
                .setSpecificationListener(object : SpecificationSelectDialog.OnSpecificationSelectListener {
                    override fun onConfirmBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int) {}

                    override fun onAddToCart(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String?, stockNum: Int) {}

                    // Only buy-now is acted on in exchange mode. buyNum must be a decimal integer
                    // string, or toInt throws.
                    override fun onBuyNow(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int) =
                        exchange(propertyId, buyNum.toInt())

                    override fun onGroupBuy(specificationName: String, propertyId: String?, goodsPrice: String?, buyNum: String, groupBuyNum: Int) {}
                })
        }
    }

    /** The order preview of the chosen specification, at its exchange cash and points. */
    private fun exchange(propertyId: String?, num: Int) {
        // The order holds one shop with one goods line: the chosen specification and quantity.
        val goods = GoodsDetail()
        goods.goodsId = goodsId
        goods.goodsPropertyId = propertyId
        goods.num = num
        val shopOrder = OrderAddDto()
        shopOrder.shopId = detail?.shopId
        shopOrder.shopName = detail?.shopName
        shopOrder.goodsDetails = arrayListOf(goods)
        val bean = ApiAddOrderBean()
        bean.orderAddDtos = arrayListOf(shopOrder)
        // Flags the request as an exchange, matching the isExchangeGoods flag passed to the
        // dialog.
        bean.isExchangeGoods = true
        // The loading dialog opened here is closed in showPreOrder.
        showLoading()
        preOrderPresenter?.previewOrder(bean)
    }

    override fun onGoodsPropertySuccess(data: GoodsPropertyBean?) {
        property = data
        // A null price counts as "0". Trailing zeros are dropped for display, so "12.50" prints as
        // "12.5" and "10.00" as "10".
        val cash = BigDecimal(data?.exchangePrice ?: "0").stripTrailingZeros().toPlainString()
        // With a cash part the label reads cash plus points, such as "¥ 12.5+300积分"; otherwise it
        // shows only the points.
        exchangegoods_tv_points.text = if (cash != "0") "\u00A5 $cash+${data?.exchangeIntegral}积分" else "${data?.exchangeIntegral}积分"
        finishLoading()
    }

    /**
     * A property failure still replaces the screen with the error view, even after the detail
     * loaded.
     */
    override fun onGoodsPropertyError(msg: String) {
        showErrorView()
    }

    override fun showPreOrder(preOrder: PreOrderBean?) {
        hideLoading()
        WriteOrderActivity.startExchange(this, preOrder)
    }

    override fun showAddresses(addresses: List<AddressBean>?) {}
}
