/*
 * Shows the user's points, a row of consecutive sign-in dots and the daily task buttons. initView
 * shows loading and asks the presenter for sign-in info and daily tasks. The presenter answers
 * through onSignInLoaded and bindDailyTasks, which restyle the views. onSignInLoaded also stores
 * the day count that the sign-in click later uses to pick how many points to send.
 * Pull-to-refresh, a successful sign-in and a CreditRefreshEvent from EventBus each run the loads
 * again.
 */
package com.wellenor.ewangshop.credit.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.ToolbarHelper
import com.raldaro.widgetlib.statusbar.StatusBarHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.creditmvp.contract.CreditContract
import com.wellenor.ewangshop.creditmvp.presenter.CreditPresenter
import com.wellenor.ewangshop.creditmvp.util.LoginChecker
import com.wellenor.ewangshop.event.CreditRefreshEvent
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.main.view.MainActivity
import com.wellenor.ewangshop.model.CreditDetailListBean
import com.wellenor.ewangshop.model.DailyTasksBean
import com.wellenor.ewangshop.model.SignInBean
import com.wellenor.ewangshop.ordermanage.view.OrderManageActivity

import kotlinx.android.synthetic.main.activity_credit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 展示我的积分和每日任务的activity
 */
class CreditActivity : AppBaseActivity(), CreditContract.CreditView {

    /**
     * The created presenter is not stored here. mCreditPresenter is set only when attachPresenter
     * is called, and until then every ?. call on it does nothing.
     */
    override fun initPresenter() {
        CreditPresenter(this)
    }

    override fun attachPresenter(presenter: CreditPresenter) {
        this.mCreditPresenter = presenter
    }

    /**
     * Preferences store "USER_INFO". The sign-in click reads "user_petname" from it and falls back
     * to an empty string.
     */
    private val mSpUtils = SpUtils.getInstance("USER_INFO")

    companion object Launcher {
        // Starts this screen from any Context with a plain intent that carries no extras.
        fun launch(context: Context) {
            context.startActivity(Intent(context, CreditActivity::class.java))
        }
    }

    private var mCreditPresenter: CreditPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_credit
    }

    override fun onSignInSuccess() {
        // Reloads the sign-in info so the points, the dots and the button show the new state. The
        // reply then passes through onSignInLoaded, which also calls finishRefreshing.
        ToastUtils.showToast("签到成功")
        this.mCreditPresenter?.loadSignInInfo()
    }

    override fun bindDailyTasks(bean: DailyTasksBean?) {
        // A null bean leaves all three task buttons as they were. Each button is either disabled
        // and grey with "已完成", or enabled and orange with "去完成".
        bean?.let {
            if (it.placeOrder) {
                credit_btn_task_2.isClickable = false
                credit_btn_task_2.setBackgroundResource(R.drawable.shape_bg_f7f7f7_r3)
                credit_btn_task_2.setTextColor(resources.getColor(R.color.color_999999))
                credit_btn_task_2.text = "已完成"
            } else {
                credit_btn_task_2.isClickable = true
                credit_btn_task_2.setBackgroundResource(R.drawable.shape_bg_ff7054_r3)
                credit_btn_task_2.setTextColor(resources.getColor(R.color.color_ffffff))
                credit_btn_task_2.text = "去完成"
            }
            // Only a count of exactly 5 marks sharing as done. For example, 3 shows "分享商品（3/5）"
            // with the button still enabled.
            credit_tv_task_4.text = "分享商品（${it.shareGoods}/5）"
            if (it.shareGoods == 5) {
                credit_btn_task_4.isClickable = false
                credit_btn_task_4.setBackgroundResource(R.drawable.shape_bg_f7f7f7_r3)
                credit_btn_task_4.setTextColor(resources.getColor(R.color.color_999999))
                credit_btn_task_4.text = "已完成"
            } else {
                credit_btn_task_4.isClickable = true
                credit_btn_task_4.setBackgroundResource(R.drawable.shape_bg_ff7054_r3)
                credit_btn_task_4.setTextColor(resources.getColor(R.color.color_ffffff))
                credit_btn_task_4.text = "去完成"
            }
            if (it.evaluateGoods) {
                credit_btn_task_5.isClickable = false
                credit_btn_task_5.setBackgroundResource(R.drawable.shape_bg_f7f7f7_r3)
                credit_btn_task_5.setTextColor(resources.getColor(R.color.color_999999))
                credit_btn_task_5.text = "已完成"
            } else {
                credit_btn_task_5.isClickable = true
                credit_btn_task_5.setBackgroundResource(R.drawable.shape_bg_ff7054_r3)
                credit_btn_task_5.setTextColor(resources.getColor(R.color.color_ffffff))
                credit_btn_task_5.text = "去完成"
            }
        }
    }

    override fun onSignInLoaded(bean: SignInBean?) {
        // Stores the day count before binding, so the next sign-in click picks its points from the
        // latest loaded value.
        this.mSignInDayNum = bean?.signInDayNum
        bindSignInData(bean)
        finishRefreshing()
    }

    /**
     * The credit detail list is not shown on this screen, so the callback does nothing.
     */
    override fun onCreditDetailLoaded(bean: CreditDetailListBean?) {

    }

    /**
     * 绑定签到数据
     */
    private fun bindSignInData(bean: SignInBean?) {
        // A null bean falls to the else branch, which shows 0 points, clears all dots and enables
        // the sign-in button.
        if (bean != null) {
            credit_tv_points.text = bean.integralNum ?: "0"
            // An empty count or "0" clears every dot instead of lighting any.
            if (TextUtils.isEmpty(bean.signInDayNum) || bean.signInDayNum == "0") {
                resetCreditPoints()
            } else {
                // Children of credit_ll_point alternate between dot and connector, two per day, so
                // every child whose index is below days*2 is lit. For days "3", indices 0 to 5
                // light up: dots at 0, 2 and 4, connectors at 1, 3 and 5. Day labels at index/2,
                // here 0 to 2, turn dark. A non-numeric count makes parseInt throw
                // NumberFormatException.
                for (index in 0 until credit_ll_point.childCount) {
                    //一个红点占2个位置
                    if (Integer.parseInt(bean.signInDayNum!!) * 2  > index) {
                        // Dots are TextViews and get the point drawable with their text cleared.
                        // Any other child is a connector and gets a solid orange background.
                        if (credit_ll_point.getChildAt(index) is TextView) {
                            credit_ll_point.getChildAt(index).setBackgroundResource(R.drawable.ic_signin_point)
                            (credit_ll_point.getChildAt(index) as TextView).text = ""
                            (credit_ll_day.getChildAt(index/2) as TextView).setTextColor(resources.getColor(R.color.color_333333))
                        } else if (credit_ll_point.getChildAt(index) is View) {
                            credit_ll_point.getChildAt(index).setBackgroundColor(resources.getColor(R.color.color_ff7054))
                        }
                    }
                }
            }
            // When signInFlag is set, the button is disabled and shows the streak length, using 0
            // if the count is null.
            if (bean.signInFlag) {
                credit_btn_sign_in.isClickable = false
                credit_btn_sign_in.setBackgroundResource(R.drawable.shape_bg_f7f7f7_r5)
                credit_btn_sign_in.setTextColor(resources.getColor(R.color.color_999999))
                credit_btn_sign_in.text = "已连续签到${bean.signInDayNum?:0}天"
            } else {
                credit_btn_sign_in.isClickable = true
                credit_btn_sign_in.setBackgroundResource(R.drawable.shape_bg_ff7054_r5)
                credit_btn_sign_in.setTextColor(resources.getColor(R.color.color_ffffff))
                credit_btn_sign_in.text = "签到"
            }
        } else {
            credit_tv_points.text = "0"
            resetCreditPoints()
            credit_btn_sign_in.isClickable = true
            credit_btn_sign_in.setBackgroundResource(R.drawable.shape_bg_ff7054_r5)
            credit_btn_sign_in.setTextColor(resources.getColor(R.color.color_ffffff))
            credit_btn_sign_in.text = "签到"
        }
    }
    
    /**
     * 重置积分点
     */
    private fun resetCreditPoints() {
        // Greys every dot, connector and day label (index/2). Dot text cleared by bindSignInData
        // is not restored here.
        for (index in 0 until credit_ll_point.childCount) {
            if (credit_ll_point.getChildAt(index) is TextView) {
                credit_ll_point.getChildAt(index).setBackgroundResource(R.drawable.shape_circle_f7f7f7)
                (credit_ll_day.getChildAt(index/2) as TextView).setTextColor(resources.getColor(R.color.color_999999))
            } else if (credit_ll_point.getChildAt(index) is View) {
                credit_ll_point.getChildAt(index).setBackgroundColor(resources.getColor(R.color.color_f7f7f7))
            }
        }
    }

    override fun showMessage(msg: String?) {
    }

    override fun initView() {
        StatusBarHelper.setStatusBarLightMode(this, true)
        StatusBarHelper.setTransparent(this)
        getContentLayout()?.setBackgroundResource(R.color.color_transparent)
        // Moves the refresh spinner down by 110dp.
        swipeRefreshLayout?.setProgressViewEndTarget(false, resources.getDimensionPixelSize(R.dimen.dp_110))//设置刷新view偏移量
        getToolbarHelper()?.setTitle("我的积分")?.setLeftAndRight1Icons(R.drawable.ic_back_white, R.drawable.ic_credit_explain)
        getToolbarHelper()?.getSearchConfirmText()?.setTextColor(resources.getColor(R.color.color_ffffff))
        // Loading is shown only on first entry. Later reloads rely on the swipe indicator or
        // showRefreshing.
        showLoading()//首次进入显示loading
        mCreditPresenter?.loadSignInInfo()
        mCreditPresenter?.loadDailyTasks()
    }

    /**
     * The last day count received from onSignInLoaded. It is null until the first load arrives.
     */
    private var mSignInDayNum: String? = null

    override fun initListeners() {
        getToolbarHelper()?.getLeftFrame()?.setOnClickListener { this.finish() }//返回按钮
        // The right toolbar icon only runs LoginChecker's check with this activity.
        getToolbarHelper()?.getRight1Frame()?.setOnClickListener { LoginChecker.getInstance().check(this) }
        swipeRefreshLayout?.let {
            // A pull reloads both sign-in info and daily tasks, matching what initView loads.
            it.setOnRefreshListener {
                mCreditPresenter?.loadSignInInfo()
                mCreditPresenter?.loadDailyTasks()
            }
        }
        credit_btn_sign_in.setOnClickListener { //签到
            showLoading()//显示loading
            // 按已连续签到天数决定本次签到的积分
            val integralNum = when(mSignInDayNum) {
                // null, "", "0" and "7" all give 10 points. For example, after 3 consecutive days
                // the click sends "18". Any unlisted value, such as "8", maps to null, and then
                // "0" is sent.
                null, "0", "7", "" -> {
                    "10"
                }
                "1" -> {
                    "8"
                }
                "2", "5" -> {
                    "6"
                }
                "3" -> {
                    "18"
                }
                "4" -> {
                    "8"
                }
                "6" -> {
                    "58"
                }
                else -> null
            }
            // Sends the stored user name, or an empty string if none is stored, together with the
            // chosen points. The result arrives through onSignInSuccess.
            mCreditPresenter?.signIn(mSpUtils.getString("user_petname", ""),
                integralNum ?: "0")
        }
        credit_btn_task_2.setOnClickListener {//去完成
            // The tab event is posted before MainActivity starts and this screen finishes. Task 2
            // selects tab 0 and task 4 selects tab 2.
            EventBus.getDefault().post(MainCurrentTabEvent(this, 0))
            MainActivity.start(this)
            finish()
        }
        credit_btn_task_4.setOnClickListener {
            EventBus.getDefault().post(MainCurrentTabEvent(this, 2))
            MainActivity.start(this)
            finish()
        }
        credit_btn_task_5.setOnClickListener {
            // Opens order management with argument 3 and keeps this screen open.
            OrderManageActivity.launch(this, 3)
        }
        credit_tv_detail.setOnClickListener {
            CreditDetailActivity.launch(this)
        }
        credit_iv_shop.setOnClickListener {
            CreditShopActivity.start(this)
        }
    }

    /**
     * 接收eventbus发过来的信息，接下来刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusCreditActivityListener(event: Any) {
        // The parameter type is Any, so every event delivered to this subscriber lands here. Only
        // CreditRefreshEvent is handled, and it reloads the sign-in info but not the daily tasks.
        when (event) {
            is CreditRefreshEvent -> {
                showRefreshing()
                mCreditPresenter?.loadSignInInfo()
            }
        }
    }

}
