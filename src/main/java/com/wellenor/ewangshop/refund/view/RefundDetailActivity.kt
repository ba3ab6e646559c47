/*
 * Shows the detail screen for one return or refund request and adapts it to the request's current
 * stage. start passes a RefundBean in the extras. initView uses that bean's returnId to ask the
 * presenter for fresh detail. The result comes back through showRefundDetail, which rebinds every
 * view and picks one of the status layouts. Several of those layouts run a countdown that reloads
 * the detail when it reaches zero. The cancel, write-logistics and event-bus paths all end by
 * reloading through the same presenter call. The bean held in refundBean is the state that all of
 * these paths share.
 */
package com.wellenor.ewangshop.refund.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.DateUtils
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.IntentHelper
import com.raldaro.toolslib.PermissionHelper
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.network.MessageRepository
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.event.WriteLogisticsSuccessEvent
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.RefundBean
import com.wellenor.ewangshop.model.TorderGoods
import com.wellenor.ewangshop.model.api.ApiRyGroupBean
import com.wellenor.ewangshop.mvp.contract.RefundContract
import com.wellenor.ewangshop.presenter.RefundPresenter
import com.wellenor.ewangshop.ordermanage.view.LogisticsDetailActivity

import io.rong.imkit.RongIM

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>退货退款详情</p>
 */
class RefundDetailActivity : AppBaseActivity(), RefundContract.RefundView {
    /**
     * Starts as the bean from the extras and is replaced by each loaded result. Every later
     * request uses its returnId, and the status branches read their extra fields from it.
     */
    private var refundBean: RefundBean? = null
    /**
     * Set by onCancelRefundSuccess just before the reload. showRefundDetail then shows the cancel
     * toast once and clears the flag.
     */
    private var isCancel: Boolean = false
    /**
     * Stays null until attachPresenter runs, because initPresenter builds a presenter but does not
     * keep it. Every presenter call is null-safe and does nothing before that.
     */
    private var presenter: RefundPresenter? = null
    /**
     * The only countdown allowed to drive the remaining-time text. It is cancelled before each
     * rebind and before each new countdown starts.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Preference store from which the customer-service handler reads the logged-in user's
     * "user_id".
     */
    private val spUtils = SpUtils.getInstance("USER_INFO")
    /**
     * Keyed by the hashCode of the single remaining-time TextView, so each new countdown replaces
     * the previous entry. cancelAllTimers walks this map on destroy.
     */
    private val countDownMap = SparseArray<CountDownTimer>()

    companion object{
        // The extra key must match the one readExtras reads. A null bean is allowed and makes
        // initView show the error view.
        fun start(context: Context,refundBean:RefundBean?){
              val intent = Intent(context,RefundDetailActivity::class.java)
                intent.putExtra("refundBean", refundBean)
                context.startActivity(intent)
        }
    }

    /**
     * The instance is not stored here. presenter is only set when attachPresenter is called.
     */
    override fun initPresenter() {
        RefundPresenter(this)
    }

    override fun readExtras(data: Bundle?) {
        // When the bundle is null or has no bean, refundBean stays null and initView takes its
        // error branch.
        refundBean = data?.getSerializable("refundBean") as RefundBean?
    }

    override fun getLayoutId(): Int =R.layout.activity_refund_detail

    override fun onMessage(msg: String?) {

    }

    override fun attachPresenter(presenter: RefundPresenter) {
        this.presenter = presenter
    }

    /**
     * Runs on every detail load, including the one after a cancel. It stops the running countdown
     * first so the old timer cannot keep writing or trigger another reload. A null bean shows the
     * empty view and leaves the previous refundBean in place.
     */
    override fun showRefundDetail(bean: RefundBean?) {
        finishLoading()
        countDownTimer?.cancel()
        if (isCancel) {
            ToastUtils.showToast("撤销成功")
            isCancel = false
        }
        if (bean != null) {
            this.refundBean = bean
            bindRefund(bean)
        } else {
            showEmpty()
        }
    }

    /**
     * Binds the shared views and chooses the status layout. The label depends on showStatus: "2",
     * "4" or "6" gives "退货退款" and anything else gives "退款". For example, showStatus "4" with
     * returnStatus 1 gives the status text "退货退款提交成功".
     */
    private fun bindRefund(bean: RefundBean) {
        val refunStr: String
        if (bean.showStatus == "2" || bean.showStatus == "4" || bean.showStatus == "6") {
            refunStr = "退货退款"
        } else refunStr = "退款"
        when {
            // A null or empty value, or any value containing "0", hides the group-buy badge. A
            // value containing "1" but no "0" shows it. Because the first branch wins, "10" hides
            // it. Any other value leaves the badge as it was.
            bean.isGroupBuy?.isEmpty() ?: true||bean.isGroupBuy!!.contains("0") -> {
                findViewById<ImageView>(R.id.pingou).visibility = View.INVISIBLE
            }
            bean.isGroupBuy!!.contains("1") -> {
                findViewById<ImageView>(R.id.pingou).visibility = View.VISIBLE
            }
        }

        var refundReason = findViewById<TextView>(R.id.refunddetail_tv_refund_reason)
        refundReason.text = bean.returnReason

        // The mapping is 1 to submitted, 2 to fill logistics, 3 to waiting for the merchant's
        // receipt, 4 to success and 5 to closed. A null returnStatus, or any other number, falls
        // to showClosedDefault.
        when {
            bean.returnStatus?.toInt() == 1 -> {
                showApplySubmitted(refunStr)
            }
            bean.returnStatus?.toInt() == 2 -> {
                showFillLogistics(refunStr)
            }
            bean.returnStatus?.toInt()== 3-> {
                showWaitingReceive(refunStr)
            }
            bean.returnStatus?.toInt() == 4 -> {
                showRefundSuccess(refunStr)
            }
            bean.returnStatus?.toInt()== 5 -> {
                showClosed(refunStr)
            }
            else -> {
                showClosedDefault(refunStr)
            }
      }
        // Loads the picture with the application context and uses the same placeholder for the
        // loading state and the error state.
        Glide.with(GlobalContext.getContext()).load(bean.goodsPicture).placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods)
                .into(findViewById<ImageView>(R.id.ordergoods_iv_pic))
        var orderGoodsName = findViewById<TextView>(R.id.ordergoods_tv_title)
        orderGoodsName.text = bean.goodsName
        // An empty or null property string hides the specification frame but keeps its space,
        // because it uses INVISIBLE rather than GONE.
        if (TextUtils.isEmpty(bean.goodsProperties)) {
            findViewById<FrameLayout>(R.id.ordergoods_fl_specification).visibility = View.INVISIBLE
        } else {
            findViewById<FrameLayout>(R.id.ordergoods_fl_specification).visibility = View.VISIBLE
            val textView: TextView = findViewById(R.id.ordergoods_tv_specification)
            textView.text = bean.goodsProperties
        }

        var refundMoney = findViewById<TextView>(R.id.refunddetail_tv_refund_money)
        // Both amounts go through PriceFormatter, with the fare shown in parentheses. The result
        // reads "¥ " plus the formatted amount, then "（含运费", the formatted fare and "）".
        refundMoney.text = "¥ " + PriceFormatter.formatPrice(bean.buyerReceiveMoney) +
                "（含运费" + PriceFormatter.formatPrice(bean.fare) + "）"

        var applyTime = findViewById<TextView>(R.id.refunddetail_tv_apply_time)
        applyTime.text = bean.returnTime
        var refundNum = findViewById<TextView>(R.id.refunddetail_tv_refund_num)
        refundNum.text = bean.returnId
        var orderNum = findViewById<TextView>(R.id.refunddetail_tv_order_num)
        orderNum.text = bean.orderId
    }

    /**
     * Waiting-for-merchant stage: it shows the countdown, hides the address, and offers complaint
     * and cancel but not revise.
     */
    private fun showApplySubmitted(refunStr: String? = "") {
        findViewById<TextView>(R.id.refunddetail_tv_status).text = "${refunStr}提交成功"
        startCountDown()
        findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refunddetail_tv_des_title).text = "您已发起${refunStr}申请，请等待商家处理"
        findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = "商家同意或者超时未处理，系统将自动退款给您"
        findViewById<LinearLayout>(R.id.refunddetail_ll_write_logistics).visibility = View.GONE
        findViewById<Button>(R.id.refunddetail_btn_official_complain).visibility = View.VISIBLE
        findViewById<Button>(R.id.refunddetail_btn_revise_apply).visibility = View.GONE
        findViewById<Button>(R.id.refunddetail_btn_cancel_apply).visibility = View.VISIBLE
    }

    /**
     * Fallback for unknown statuses. It hides the remaining time, the description title and the
     * whole button frame, so no action is available.
     */
    private fun showClosedDefault(refunStr: String? = "") {
        findViewById<TextView>(R.id.refunddetail_tv_status).text = "${refunStr}关闭"
        findViewById<TextView>(R.id.refunddetail_tv_remain_time).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_default).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.GONE
        findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = refunStr + "关闭"
        findViewById<FrameLayout>(R.id.refunddetail_fl_allbtn).visibility = View.GONE
    }

    /**
     * Shows returnMoneyTime in the remaining-time slot, or fallback text when it is null, and
     * hides every button.
     */
    private fun showRefundSuccess(refunStr: String? = "") {
        findViewById<TextView>(R.id.refunddetail_tv_status).text = "${refunStr}成功"
        findViewById<TextView>(R.id.refunddetail_tv_remain_time).text = refundBean?.returnMoneyTime
                ?: "暂无退款时间"
        findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.GONE
        findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = "商家同意退款"
        findViewById<FrameLayout>(R.id.refunddetail_fl_allbtn).visibility = View.GONE
    }

    /**
     * A closeType of "2" means the merchant refused, and refuseReturnReason is shown. Otherwise
     * the title follows showStatus ("5" for a refund, "6" for a return with refund) and the close
     * reason comes from returnReason.
     */
    private fun showClosed(refunStr: String? = "") {
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.VISIBLE
        if (refundBean?.closeType=="2") {
            findViewById<TextView>(R.id.refunddetail_tv_status).text = "商家已拒绝"
            findViewById<TextView>(R.id.refunddetail_tv_des_title).text = "拒绝原因：${refundBean?.refuseReturnReason ?: ""}"
        } else {
            when {
                refundBean?.showStatus=="5"->{
                    findViewById<TextView>(R.id.refunddetail_tv_status).text="退款关闭"
                }
                refundBean?.showStatus=="6"->{
                    findViewById<TextView>(R.id.refunddetail_tv_status).text="退货退款关闭"
                }
                else->{
                    findViewById<TextView>(R.id.refunddetail_tv_status).text = "退货或退款关闭"
                }
            }

            findViewById<TextView>(R.id.refunddetail_tv_des_title).text ="关闭原因：${refundBean?.returnReason ?: ""}"
        }
        findViewById<TextView>(R.id.refunddetail_tv_remain_time).text =refundBean?.handleReturnTime
        findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
        findViewById<ImageView>(R.id.refunddetail_iv_des_more).visibility = View.GONE
        findViewById<TextView>(R.id.refunddetail_tv_des_time).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_write_logistics).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_defaultbtn).visibility = View.VISIBLE
        findViewById<Button>(R.id.refunddetail_btn_official_complain).visibility = View.VISIBLE
        when {
            // Only a couldReturn value of "1" or "2" offers the revise button. Cancel stays hidden
            // in both cases.
            refundBean?.couldReturn=="1"||refundBean?.couldReturn=="2"->{
                findViewById<TextView>(R.id.refunddetail_tv_refund_des).text ="您可以修改申请后再次发起（仅一次），商家重新处理\n如您逾期未处理，本次申请将自动关闭"
                findViewById<Button>(R.id.refunddetail_btn_revise_apply).visibility = View.VISIBLE
                findViewById<Button>(R.id.refunddetail_btn_cancel_apply).visibility = View.GONE
            }
            else->{
                findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = "交易关闭"
                findViewById<Button>(R.id.refunddetail_btn_revise_apply).visibility = View.GONE
                findViewById<Button>(R.id.refunddetail_btn_cancel_apply).visibility = View.GONE
            }
        }
    }

    /**
     * Shows the carrier code and waybill number from model, with text that depends on a non-null
     * model. Tapping the title row opens the logistics detail for that model.
     */
    private fun showWaitingReceive(refunStr: String? = "") {
        findViewById<TextView>(R.id.refunddetail_tv_status).text = "等待商家确认收货并退款"
        startCountDown() //开始计时
        findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refunddetail_tv_des_title).text = "退货物流：${refundBean?.model?.shipperCode}（${refundBean?.model?.logisticCode}运单号）"
        findViewById<TextView>(R.id.refunddetail_tv_des_title).setTextColor(resources.getColor(R.color.color_02af66))
        findViewById<ImageView>(R.id.refunddetail_iv_des_more).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refunddetail_tv_des_time).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refunddetail_tv_des_time).text = refundBean?.returnGoodsTime
        findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = "商家同意或者超时未处理，系统将自动退款给您"
        findViewById<LinearLayout>(R.id.refunddetail_ll_write_logistics).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_defaultbtn).visibility = View.VISIBLE
        findViewById<Button>(R.id.refunddetail_btn_official_complain).visibility = View.VISIBLE
        findViewById<Button>(R.id.refunddetail_btn_revise_apply).visibility = View.GONE
        findViewById<Button>(R.id.refunddetail_btn_cancel_apply).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).setOnClickListener {
            LogisticsDetailActivity.start(this,"",refundBean?.model)
        }
    }

    /**
     * Shows the merchant's return address and the logistics entry, and hides the default buttons.
     */
    private fun showFillLogistics(refunStr: String? = "") {
        findViewById<TextView>(R.id.refunddetail_tv_status).text = "请填写退货物流信息"
        startCountDown() //开始计时
        findViewById<LinearLayout>(R.id.address_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.address_tv_edit).visibility = View.GONE
        findViewById<View>(R.id.v_horizontal_line).visibility = View.GONE
        findViewById<LinearLayout>(R.id.refunddetail_ll_des_title).visibility = View.GONE
        findViewById<TextView>(R.id.refunddetail_tv_refund_des).text = "请填写物流信息，如逾期未填写，则退货申请关闭"
        findViewById<LinearLayout>(R.id.refunddetail_ll_write_logistics).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.refunddetail_ll_defaultbtn).visibility = View.GONE
        // shopAddress holds JSON that Gson parses into AddressBean. If it is missing or empty,
        // only a toast appears and the address views keep their old text.
        if (refundBean != null && !TextUtils.isEmpty(refundBean!!.shopAddress)) {
            val addressBean = Gson().fromJson(refundBean!!.shopAddress, AddressBean::class.java)
            findViewById<TextView>(R.id.address_tv_username).text = addressBean.addressee
            findViewById<TextView>(R.id.address_tv_userphone).text = addressBean.addresseePhone
            // A non-empty addrDetail wins. Otherwise the province, city, area and district texts
            // are joined with no separators.
            findViewById<TextView>(R.id.address_tv_useraddress).text = if (!TextUtils.isEmpty(addressBean.addrDetail)) {
                addressBean.addrDetail
            } else {
                "${addressBean.provinceText}${addressBean.cityText}${addressBean.areaText}${addressBean.districtText}"
            }
        } else {
            ToastUtils.showToast("获取商家收货地址信息有误，请直接联系客服")
        }
    }

    /**
     * handleReturnRemainTime is in seconds and is turned into milliseconds, with one tick per
     * second. For example, 90 gives a 90000 ms timer. A value of 0 or less skips the timer and
     * shows all-zero text right away.
     */
    private fun startCountDown() {
        //计时
        countDownTimer?.cancel()
        if (refundBean?.handleReturnRemainTime!!>0) {
            // Each tick writes the remaining whole seconds back into the bean, so that a restart
            // resumes from there. For example, 45500 ms left stores 45. When the timer finishes,
            // it reloads the detail so the new status appears.
            countDownTimer = object : CountDownTimer(refundBean?.handleReturnRemainTime!! * 1000, 1000) {
                override fun onFinish() {
                    findViewById<TextView>(R.id.refunddetail_tv_remain_time).text = "剩余00时00分00秒"
                    //刷新详情
                    presenter?.loadRefundDetail(refundBean?.returnId ?: "")
                }

                override fun onTick(millisUntilFinished: Long) {
                    refundBean?.handleReturnRemainTime = millisUntilFinished / 1000
                    findViewById<TextView>(R.id.refunddetail_tv_remain_time).text = "剩余：${DateUtils.formatCountDown(millisUntilFinished)}"
                }
            }
            countDownTimer?.start()
            // Recorded so that cancelAllTimers can stop the timer in onDestroy. The key is always
            // the same view, so only the latest timer is kept.
            countDownMap.put(findViewById<TextView>(R.id.refunddetail_tv_remain_time).hashCode(), countDownTimer)
        } else {
            countDownTimer?.cancel()
            findViewById<TextView>(R.id.refunddetail_tv_remain_time).text = "剩余00时00分00秒"
        }
    }


    /**
     * Cancels every timer recorded in countDownMap. A timer that has already finished or been
     * cancelled is cancelled again with no effect.
     */
    fun cancelAllTimers() {
        for (i in 0 until countDownMap.size()) {
            var countDownTimer = countDownMap[countDownMap.keyAt(i)]
            countDownTimer?.cancel()
        }
    }

    /**
     * The failure message is ignored. Only the error view is shown.
     */
    override fun onLoadFailed(failed: String?) {
        finishLoading()
        showErrorView()
    }

    /**
     * The flag must be set before the reload so that the next showRefundDetail shows the success
     * toast.
     */
    override fun onCancelRefundSuccess() {
        isCancel = true
        presenter?.loadRefundDetail(refundBean?.returnId ?: "")
    }

    /**
     * 物流填写成功或订单状态变化后刷新详情
     *
     * @param event 事件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusRefundDetailListener(event: Any){
       // Runs on the main thread, as the annotation sets. Any other event type is ignored.
       if (event is WriteLogisticsSuccessEvent || event is OrderStatusChangeEvent) {
            showLoading()
            presenter?.loadRefundDetail(refundBean?.returnId ?: "")
        }
    }

    /**
     * Without a bean or returnId, no request is made and the error view is shown.
     */
    override fun initView() {
        if (refundBean != null && !TextUtils.isEmpty(refundBean?.returnId)) {
            // By operator precedence this reads as (orderStatus non-empty and equal to 2) or
            // returnType "2". That case gets the refund-only title, and every other case gets the
            // return-with-refund title.
            if (!TextUtils.isEmpty(refundBean?.orderStatus) && refundBean?.orderStatus?.toInt() == 2 || refundBean?.returnType == "2") {
                getToolbarHelper()!!.setTitle("退款详情").setLeftIcon(R.drawable.ic_back)
            }else{
                getToolbarHelper()!!.setTitle("退货退款详情").setLeftIcon(R.drawable.ic_back)
            }
            showLoadingView()
            presenter?.loadRefundDetail(refundBean?.returnId ?:"")
        } else {
            getToolbarHelper()!!.setTitle("退货或退款详情").setLeftIcon(R.drawable.ic_back)
            showErrorView()
        }
    }
    /**
     * Timers are cancelled before the activity goes away, so that no tick or reload runs
     * afterwards.
     */
    override fun onDestroy() {
        cancelAllTimers()
        super.onDestroy()
    }

    override fun initListeners() {
        //返回事件
        getToolbarHelper()!!.getLeftFrame().setOnClickListener {
            finish()
        }
        // Pull-to-refresh uses the same reload as every other path, without showing the loading
        // dialog.
        swipeRefreshLayout?.setOnRefreshListener {
            presenter?.loadRefundDetail(refundBean?.returnId ?:"")
        }
        findViewById<RelativeLayout>(R.id.refunddetail_rl_consult_history).setOnClickListener {
                ConsultHistoryActivity.start(this, refundBean?.orderGoodsId ?: "")
        }
        // Needs both the shop id and the stored user id before it asks the server to create a chat
        // group. The returned data is used as the group id when the chat opens.
        findViewById<LinearLayout>(R.id.refunddetail_ll_customer_service).setOnClickListener {
            if (TextUtils.isEmpty(refundBean?.shopId)) {
                ToastUtils.showToast("店铺信息有误，无法联系商家")
                return@setOnClickListener
            }
            val memberId = spUtils.getString("user_id", "")
            if (TextUtils.isEmpty(memberId)) {
                ToastUtils.showToast("用户信息有误，请重新登录")
                return@setOnClickListener
            }
            showLoading()
            val apiGroupBean = ApiRyGroupBean()
            apiGroupBean.memberId = memberId
            apiGroupBean.joinId = refundBean?.shopId
            apiGroupBean.shopsId = refundBean?.shopId
            apiGroupBean.shopsName = refundBean?.shopName
            MessageRepository.getInstance().createGroup(apiGroupBean).subscribe(object : ErrorHandlingObserver<BaseBean<String>>() {
                override fun onNext(baseBean: BaseBean<String>) {
                    hideLoading()
                    RongIM.getInstance().startGroupChat(this@RefundDetailActivity, baseBean.data, refundBean?.shopName )
                }

                // After the base handling, an ApiException with a non-empty message is shown as a
                // toast. The loading indicator is hidden for every error.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException) {
                        if (!TextUtils.isEmpty(e.errorMsg)) {
                            ToastUtils.showToast(e.errorMsg!!)
                        }
                    }
                    hideLoading()
                }
            })
        }
        //撤销申请
        findViewById<Button>(R.id.refunddetail_btn_cancel_apply).setOnClickListener {
            // A confirmed cancel calls the presenter. On success, onCancelRefundSuccess reloads
            // the detail.
            DialogHelper.getInstance().showConfirmDialog(this@RefundDetailActivity,"确定要撤销申请吗?",  object : DialogHelper.OnDialogClickListener {
                override fun onConfirm() {
                    showLoading()
                    presenter?.cancelRefund(refundBean?.returnId ?: "")
                }

                override fun onCancel() {
                }

            })
        }
        //填写物流信息
        findViewById<Button>(R.id.refunddetail_btn_write_logistics).setOnClickListener {
            // The updated detail comes back through the write-logistics event that
            // eventbusRefundDetailListener handles.
            WriteLogisticsActivity.start(this,refundBean)
        }
        // The second cancel button does the same as the first one.
        findViewById<Button>(R.id.refunddetail_btn_cancel_apply2).setOnClickListener {
            DialogHelper.getInstance().showConfirmDialog(this@RefundDetailActivity,"确定要撤销申请吗?",  object : DialogHelper.OnDialogClickListener {
                override fun onConfirm() {
                    showLoading()
                    presenter?.cancelRefund(refundBean?.returnId ?: "")
                }
                override fun onCancel() {

                }

            })
        }
        findViewById<Button>(R.id.refunddetail_btn_official_complain).setOnClickListener {
            //官方投诉
           PermissionHelper.getInstance().requestPermissions(this@RefundDetailActivity, arrayOf(Manifest.permission.CALL_PHONE), object :PermissionHelper.PermissionCallback{
                override fun onDenied() {
                    ToastUtils.showToast("权限未通过，请通过权限后再尝试")
                }

                override fun onGranted() {
                    DialogHelper.getInstance().showMessageDialog(this@RefundDetailActivity, "请拨打优选商城官方客服电话", "400-123-4567", "取消", "确认", object :DialogHelper.OnDialogClickListener {
                        override fun onConfirm() {
                            IntentHelper.dialPhone(this@RefundDetailActivity, "400-123-4567")
                        }

                        override fun onCancel() {
                        }

                    })
                }
            })
        }
        //修改申请
        findViewById<Button>(R.id.refunddetail_btn_revise_apply).setOnClickListener {
            // Rebuilds the goods summary from the refund so that the apply screen can show it,
            // using orderGoodsId as the goods id.
            val torderGoods = TorderGoods()
            torderGoods.id=refundBean?.orderGoodsId
            torderGoods.picUrl=refundBean?.goodsPicture
            torderGoods.goodsName=refundBean?.goodsName
            torderGoods.goodsProperties=refundBean?.goodsProperties
            // The flag is the inverse of initView's title test. It passes false when the title was
            // the return-with-refund title, and true when the order status is 2 or returnType is
            // "2".
            if ((TextUtils.isEmpty(refundBean?.orderStatus) || refundBean?.orderStatus?.toInt() != 2) && refundBean?.returnType != "2") {
                ApplyRefundActivity.start(this@RefundDetailActivity, false, torderGoods,refundBean?.returnId)
            }else{
                ApplyRefundActivity.start(this@RefundDetailActivity, true, torderGoods,refundBean?.returnId)
            }
        }
    }
}
