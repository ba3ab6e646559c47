/*
 * Shows the coupon screen: a tab pager of coupon lists plus a field for redeeming a code. The
 * overridden hooks (initPresenter, getLayoutId, initView, initListeners) give AppBaseActivity its
 * setup. The presenter reaches back through setPresenter and reports success through
 * onReceiveSuccess. A redeem tap shows loading and passes the trimmed code to the presenter;
 * success hides loading, toasts and posts a CouponExchangeSuccessEvent.
 */
package com.wellenor.ewangshop.coupon.view

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.coupon.adapter.CouponPagerAdapter
import com.wellenor.ewangshop.event.CouponExchangeSuccessEvent
import com.wellenor.ewangshop.mvp.Navigator
import com.wellenor.ewangshop.module.contract.CouponExchangeContract
import com.wellenor.ewangshop.coupon.CouponExchangePresenter
import kotlinx.android.synthetic.main.activity_coupon_manage.*

import org.greenrobot.eventbus.EventBus

/**
 * CouponManageActivity
 * 卡券管理页
 * 包含卡券列表选项卡、兑换码兑换
 */
class CouponManageActivity : AppBaseActivity(), CouponExchangeContract.View {
    /**
     * Filled only through setPresenter; while it is null, a redeem tap still shows loading but
     * sends no request.
     */
    private var mCouponExchangePresenter: CouponExchangePresenter? = null

    //首次启动展示tab位置
    private var mShowTab: Int = 0

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CouponManageActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun initPresenter() {
        // The new presenter is not kept here; the field holds it only once setPresenter is called
        // with it.
        CouponExchangePresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_coupon_manage
    override fun setPresenter(presenter: CouponExchangePresenter) {
        this.mCouponExchangePresenter = presenter
    }

    override fun onReceiveSuccess() {
        hideLoading()
        ToastUtils.showToast("兑换成功")
        // Posted on the default EventBus so subscribers elsewhere can react to a redeemed coupon;
        // the loading hidden above is the one shown by the redeem tap.
        EventBus.getDefault().post(CouponExchangeSuccessEvent(this))

    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("优惠券")
                .setLeftAndRight1Icons(R.drawable.ic_back,R.drawable.ic_coupon_explain)

        coupon_viewpager.adapter = CouponPagerAdapter(this,supportFragmentManager)
        coupon_tablayout.setupWithViewPager(coupon_viewpager)
        // Selects the opening tab after the TabLayout is bound to the pager, using mShowTab, which
        // starts at 0.
        coupon_viewpager.currentItem = mShowTab
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        getToolbarHelper()!!.getRight1Frame().setOnClickListener { Navigator.instance.showCouponExplain(this) }
        coupon_et_exchange.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               val content = s.toString()
                // Whitespace counts as empty: typing "  " trims to "" and gives the inactive
                // background, which matches the click check below.
                if(!TextUtils.isEmpty(content.trim())){
                    coupon_btn_exchange.setBackgroundResource(R.drawable.shape_bg_02af66_r2)
                }else{
                    coupon_btn_exchange.setBackgroundResource(R.drawable.shape_bg_c5c5c5_r2)
                }
            }

        })
        coupon_btn_exchange.setOnClickListener {
            val couponCode = coupon_et_exchange.text.toString().trim()
           // The background only signals state and the button stays clickable, so this
           // trim-and-empty check is what stops blank codes reaching the presenter.
           if(TextUtils.isEmpty(couponCode)){
               return@setOnClickListener
           }

            showLoading()
            //进行兑换码兑换
            mCouponExchangePresenter?.receiveCoupon(couponCode)
        }

    }




}
