/*
 * Shows one coupon's detail and lets the user exchange it for points. The coupon id travels from
 * start() as an Intent extra into readExtras(), and initView() then asks the presenter for the
 * detail. onCouponDetailLoaded() caches the result in couponData and fills the views. The exchange
 * button builds a one-unit request from those cached ids, and success posts a refresh event and
 * opens coupon management. Whether couponData is set decides how onRequestFailed() reacts.
 */
package com.wellenor.ewangshop.credit.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.coupon.view.CouponManageActivity
import com.wellenor.ewangshop.event.CreditRefreshEvent
import com.wellenor.ewangshop.mvp.contract.CouponExchangeContract
import com.wellenor.ewangshop.mvp.presenter.CouponExchangePresenter
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.model.api.ApiExchangeCouponBean

import org.greenrobot.eventbus.EventBus

class ExchangeCouponActivity : AppBaseActivity(), CouponExchangeContract.CreditShopView {
    /**
     * Null until a detail load succeeds; submitExchange() and onRequestFailed() both read it.
     */
    private var couponData: CreditCouponDetailBean? = null
    private var couponId: String? = null
    /**
     * Set only through attachPresenter(); until then every ?. call on it does nothing.
     */
    private var creditShopPresenter: CouponExchangePresenter? = null

    companion object {
        fun start(context: Context, couponId: String) {
            // The extra key "couponId" must match the one readExtras() reads.
            context.startActivity(Intent(context, ExchangeCouponActivity::class.java)
                    .putExtra("couponId", couponId))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_exchange_coupon

    override fun initPresenter() {
        CouponExchangePresenter(this)
    }

    override fun attachPresenter(presenter: CouponExchangePresenter) {
        creditShopPresenter = presenter
    }

    override fun readExtras(bundle: Bundle?) {
        couponId = bundle?.getString("couponId", null)
    }

    override fun initView() {
        getToolbarHelper()?.setTitle("优惠券详情")?.setLeftIcon(R.drawable.ic_back)

        // An empty or null id skips the request and goes straight to the empty view.
        if (!TextUtils.isEmpty(couponId)) {
            showLoadingView()
            creditShopPresenter?.getCouponDetail(couponId!!)
        } else {
            showEmpty()
        }
    }

    override fun initListeners() {
        getToolbarHelper()?.getLeftFrame()?.setOnClickListener { finish() }
        swipeRefreshLayout?.setOnRefreshListener { creditShopPresenter?.getCouponDetail(couponId!!) }

        findViewById<Button>(R.id.exchangecoupon_btn).setOnClickListener {
            submitExchange()
        }
    }

    // 兑换一张当前优惠券
    private fun submitExchange() {
        showLoading()
        // Ids come from the cached detail, so the request reflects whatever the last successful
        // load returned.
        creditShopPresenter?.exchangeCoupon(ApiExchangeCouponBean().apply {
            couponCategoryGoodsId = couponData?.couponCategoryGoodsId
            couponCategoryId = couponData?.couponCategoryId
            number = "1"
        })
    }

    // 请求商城数据成功回调
    override fun onShopListLoaded(bean: CreditShopListBean?) {
    }

    // 请求优惠券数据成功回调
    override fun onCouponDetailLoaded(data: CreditCouponDetailBean?) {
        finishLoading()
        // A null result also clears any earlier cached detail.
        couponData = data
        if (couponData != null) {
            bindCouponDetail(couponData!!)
        } else {
            showEmpty()
        }
    }

    private fun bindCouponDetail(bean: CreditCouponDetailBean) {
        Glide.with(GlobalContext.accessor.getContext())
                .load(bean.integralDetailPicture)
                .placeholder(R.drawable.ic_creditshop_coupon)
                .error(R.drawable.ic_creditshop_coupon)
                .into(findViewById<ImageView>(R.id.exchangecoupon_iv_pic))

        findViewById<TextView>(R.id.exchangecoupon_tv_points).text =
                "${bean.integralNumber}积分"
        findViewById<TextView>(R.id.exchangecoupon_tv_title).text =
                bean.couponName ?: ""
        findViewById<TextView>(R.id.exchangecoupon_tv_explain).text =
                bean.couponDetailDesc ?: ""
    }

    // 请求失败回调: a failed exchange keeps the coupon shown (its message is the toast)
    override fun onRequestFailed(msg: String?) {
        // No cached detail means the first load failed, so the whole page shows the error view.
        // Otherwise only the loading dialog from submitExchange() or a refresh is dismissed.
        if (couponData == null) showErrorView() else hideLoading()
    }

    // 兑换优惠券成功回调
    override fun onExchangeSuccess() {
        hideLoading()
        // Lets any CreditRefreshEvent subscriber reload its credit data after the points are
        // spent.
        EventBus.getDefault().post(CreditRefreshEvent(this))
        ToastUtils.instance.showToast("兑换成功")
        // Opens coupon management without finishing this screen, so back returns here.
        CouponManageActivity.start(this)
    }
}
