/*
 * Shows the credit shop: its points balance and two-column grids of exchangeable coupons and
 * goods. The shop list is requested from the presenter when the view is set up, on each
 * CreditRefreshEvent and on pull-to-refresh. showShopData spreads the response over the balance
 * text and both lists. initPresenter only constructs CouponExchangePresenter with this view, and
 * the presenter reference is kept only once attachPresenter is called.
 */
package com.wellenor.ewangshop.credit.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.credit.adapter.CreditCouponListAdapter
import com.wellenor.ewangshop.credit.adapter.CreditGoodsListAdapter
import com.wellenor.ewangshop.event.CreditRefreshEvent
import com.wellenor.ewangshop.mvp.contract.CouponExchangeContract
import com.wellenor.ewangshop.mvp.presenter.CouponExchangePresenter
import com.wellenor.ewangshop.model.CouponsInfoResult
import com.wellenor.ewangshop.model.CreditCouponDetailBean
import com.wellenor.ewangshop.model.CreditShopListBean
import com.wellenor.ewangshop.model.PageInfoResult
import com.wellenor.ewangshop.model.api.ApiCreditShopListBean
import kotlinx.android.synthetic.main.activity_credit_shop.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 积分商城.
 */
class CreditShopActivity : AppBaseActivity(),CouponExchangeContract.CreditShopView{

    /**
     * Stays null until attachPresenter runs. Every request goes through a safe call, so nothing is
     * fetched while it is null.
     */
    private var presenter:CouponExchangePresenter? = null
    private var couponAdapter:CreditCouponListAdapter? = null
    private var goodsAdapter:CreditGoodsListAdapter? = null


    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context,CreditShopActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_credit_shop
    }

    /**
     * The first call sets up the layout manager and adapter. Later calls only swap the data, so
     * the grid setup happens once.
     */
    private fun updateCoupons(list:MutableList<CouponsInfoResult>?){
        if (couponAdapter == null){
            creditshop_rv_coupon.layoutManager = GridLayoutManager(this,2)
            couponAdapter = CreditCouponListAdapter(list)
            creditshop_rv_coupon.adapter = couponAdapter
        }else{
            couponAdapter?.setNewData(list)
        }
    }

    /**
     * Same lazy setup as updateCoupons, applied to the goods grid.
     */
    private fun updateGoods(list:MutableList<PageInfoResult>?){
        if (goodsAdapter == null){
            creditshop_rv_goods.layoutManager = GridLayoutManager(this,2)
            goodsAdapter = CreditGoodsListAdapter(list)
            creditshop_rv_goods.adapter = goodsAdapter
        }else{
            goodsAdapter?.setNewData(list)
        }
    }

    /**
     * 初始化presenter
     */
    override fun initPresenter() {
        // The constructed instance is not stored here; the field is filled only through
        // attachPresenter.
        CouponExchangePresenter(this)
    }

    /**
     * 显示数据
     */
    override fun showShopData(bean: CreditShopListBean?) {
        // The loading state is hidden for both a filled and a null response.
        hideLoading()
        if (bean != null){
            // A missing balance is shown as "0".
            creditshop_tv_points.text = bean.integralNum ?:"0"
           updateCoupons(bean.couponsInfoResult)
           updateGoods(bean.pageInfoResult)
        }else{
            // A null response switches to the empty state instead of updating the lists.
            showEmpty()
        }
    }

    /**
     * Accepts any event type, but only CreditRefreshEvent reloads the data. Delivery runs on the
     * main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusCreditShopActivityListener(event:Any){
        if (event is CreditRefreshEvent){
            showLoading()
            presenter?.getCreditShopList(ApiCreditShopListBean())
        }
    }

    /**
     * 初始化界面
     */
    override fun initView() {
        getToolbarHelper()?.setTitle("积分商城")?.setLeftIcon(R.drawable.ic_back)
        showLoading()
        // This is the first load of the screen; the response arrives in showShopData or showError.
        presenter?.getCreditShopList(ApiCreditShopListBean())
    }

    override fun showError(msg: String?) {
        // The error message is not shown; only the generic error view appears.
        showErrorView()
    }

    override fun attachPresenter(presenter: CouponExchangePresenter) {
        this.presenter = presenter
    }

    override fun onNoData() {

    }


    override fun onCouponDetail(bean: CreditCouponDetailBean?) {

    }

    /**
     * 设置监听
     */
    override fun initListeners() {
        getToolbarHelper()?.getLeftFrame()?.setOnClickListener {
            finish()
        }
        // Unlike the other reloads, pull-to-refresh does not call showLoading, since the refresh
        // layout shows its own progress.
        swipeRefreshLayout?.setOnRefreshListener {
            presenter?.getCreditShopList(ApiCreditShopListBean())
        }
    }
}
