/*
 * Runs the withdrawal screen. It takes the available balance from the launching intent, loads the
 * user's bank card from the wallet API and, on the first successful load, the signing-contract
 * status. It then checks each submission in order: card bound and selected, contract signed, trade
 * password set, and amount within balance, within the per-withdrawal limit and above the minimum.
 * Only then does it ask for the password, hash it and post the withdrawal. Network callbacks set
 * the mutable flags that onSubmit and onResume read, and keystrokes in the amount field are
 * debounced through mHandler to update the submit button.
 */
package com.wellenor.ewangshop.mine.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.BaseTransformer
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ClickThrottle
import com.raldaro.toolslib.Md5Util
import com.raldaro.toolslib.NumberUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogUtils
import com.raldaro.widgetlib.MoneyValueFilter
import com.raldaro.widgetlib.PwdDialogUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.bankcard.view.BankCardBindActivity
import com.wellenor.ewangshop.bankcard.view.BankCardSelectMeActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.base.BaseWebViewActivity
import com.wellenor.ewangshop.cache.BankListCache
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.TixianCon
import com.wellenor.ewangshop.model.WithDraw
import com.wellenor.ewangshop.network.ApiClient
import kotlinx.android.synthetic.main.activity_tixian.*

/**
 *@Description 提现
 **/
class TixianActivity : AppBaseActivity() {
    // Layout inflated by the base activity; the synthetic view properties used below all come from
    // it.
    override fun getLayoutId(): Int = R.layout.activity_tixian

    // Set when onSubmit sends the user to create a trade password so onResume reloads card info
    // and re-reads dealFlag. Nothing here resets it, so every later resume reloads as well.
    var goSetPayPsw = false
    // Latest card info from getBankCardInfo; its bankCard number is what WithDraw sends, and
    // mHandler ignores input until it is non-null.
    private var mBankCardBean: BankCardBean? = null
    // Created once by showSignDialog and then reshown, dismissed when the contract status reports
    // signed, and cleared in onDestroy.
    private var signDialog: AlertDialog? = null
    // Password dialog from showPwdDialog; dismissed on close or after a withdrawal returns code
    // 200.
    private var mAlertDialog: AlertDialog? = null
    // Balance from the "money" extra, 0.0 when absent.
    var canCashMoney = 0.0
    // Per-withdrawal limit set in showBankCard from singleQuota, or 50000.0 by default; stays 0.0
    // until a card is shown.
    var maxCashMoney = 0.0
    var mHasPayPsw = false
    var mHasSign = false
    var mBindCard = false
    // Set when the signing web page is opened so onResume re-queries the contract status; only
    // onCancel clears it.
    var goSign = false
    // Makes the first successful card load also fetch contract status; contract callbacks clear it
    // and binding a new card sets it again.
    var mFirst = true
    // Signing page URL from the contract status, used by onSubmit when the contract is unsigned.
    var mSignUrl: String? = ""

    // Input filter whose maximum showBankCard sets to the smaller of balance and limit; its
    // over-max callback is wired in initListeners.
    private val moneyValueFilter = MoneyValueFilter()
    companion object Launcher {
        // Puts "type" and "money" extras; only "money" is read back, in initData.
        fun start(context: Context,type:Int,money:Double) {
            val intent = Intent(context, TixianActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("money",money)
            context.startActivity(intent)
        }
    }

    // Shows the balance and starts the card load, which chains into the contract status check.
    override fun initData() {
        canCashMoney = intent.getDoubleExtra("money",0.0)
        cash_money_tv.text = "可提现余额${NumberUtils.formatMoney(canCashMoney)}元"
        loadBankCard(true)
    }

    // Swaps the "bind card" row for the card row and its divider, or back again.
    fun showBindCardState(showBank:Boolean = false){
        if(showBank){
            bind_rl.visibility = View.GONE
            line1.visibility = View.VISIBLE
            bank_ll.visibility = View.VISIBLE
        }else{
            line1.visibility = View.GONE
            bank_ll.visibility = View.GONE
            bind_rl.visibility = View.VISIBLE
        }
    }

    // A code of 200 closes the password dialog, toasts and finishes the screen. Any other code in
    // onNext leaves the dialog open. An ApiException with a message is toasted before the base
    // observer handles the error.
    fun submitWithDraw(withDraw: WithDraw) {
        showLoading()
        ApiClient.WalletApiClient.getInstance()
                .withDraw(withDraw)
                .compose(BaseTransformer<BaseBean<Any>>())
                .subscribe(object : ErrorHandlingObserver<BaseBean<Any>>() {
                    override fun onNext(baseBean: BaseBean<Any>) {
                        hideLoading()
                        if (200 == baseBean.code) {
                            mAlertDialog?.dismiss()
                            ToastUtils.showToast("提现到账可能会有延迟，请关注银行卡余额变化！")
                            finish()
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        hideLoading()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg)) {
                                ToastUtils.showToast(e.errorMsg)
                            }
                        }
                        super.onError(e)
                    }

                })
    }

    // Looks up the contract by the user_id stored in "USER_INFO" preferences. If signed, it sets
    // mHasSign and dismisses any sign dialog; otherwise it keeps webUrl for showSignDialog. Null
    // data leaves the flags as they were.
    fun loadContractStatus(showLoading:Boolean = false){
        if(showLoading)
            showLoading()
        ApiClient
                .WalletApiClient.getInstance()
                .getTixianCon(SpUtils.getInstance("USER_INFO").getString("user_id"))
                .subscribe(object :
                        ErrorHandlingObserver<BaseBean<TixianCon>>() {
                    override fun onNext(baseBean: BaseBean<TixianCon>) {
                        mFirst = false
                        hideLoading()
                        baseBean.data?.let {
                            if (it.contractStatus) {
                                mHasSign = true
                                signDialog?.dismiss()
                            } else {
                                mHasSign = false
                                mSignUrl = it.webUrl
                            }
                        }
                    }

                    override fun onComplete() {
                        mFirst = false
                        hideLoading()
                        super.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        super.onError(e)
                    }

                })
    }

    // Fetches card info, stores the password and binding flags, and picks one of three states: not
    // bound, bound with no card number, or a usable card.
    fun loadBankCard(showLoading:Boolean = false){
        if(showLoading)
            showLoading()
        ApiClient.WalletApiClient.getInstance().getBankCardInfo()
                .subscribe(object :
                        ErrorHandlingObserver<BaseBean<BankCardBean>>() {
                    override fun onNext(baseBean: BaseBean<BankCardBean>) {
                        hideLoading()
                        if (200 == baseBean.code && baseBean.data != null) {
                            mHasPayPsw = baseBean.data!!.dealFlag
                            mBindCard = baseBean.data!!.bindBankFlag
                            mBankCardBean = baseBean.data
                            if(!baseBean.data!!.bindBankFlag){
                                ToastUtils.showToast("请先绑定银行卡签约")
                                showBindCardState(false)
                                tip_card_tv.text = "请先绑定银行卡签约"
                            }else if(baseBean.data!!.bindBankFlag && baseBean.data!!.bankCard.isNullOrEmpty()){
                                ToastUtils.showToast("请先选择银行卡")
                                showBindCardState(false)
                                tip_card_tv.text = "请先选择银行卡"
                            }else{
                                // Only the usable-card case reaches the contract check, and only
                                // on the first load or after re-binding.
                                showBankCard(baseBean.data!!)
                                if(mFirst){
                                    loadContractStatus(true)
                                }
                            }
                            // With no singleQuota the toolbar title, which opens the limit
                            // explanation, is hidden.
                            if(baseBean.data!!.singleQuota.isNullOrEmpty()){
                                getToolbarHelper()!!.showTitle().hideTitleAndRight()
                            }else{
                                getToolbarHelper()!!.showTitle()
                            }
                        }else{
                            // A failed response with a message falls back to the bind row.
                            if(baseBean.msg.isNotEmpty()){
                                showBindCardState(false)
                                ToastUtils.showToast(baseBean.msg)
                            }
                        }
                    }

                    override fun onComplete() {
                        hideLoading()
                        super.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        super.onError(e)
                    }

                })

    }

    // The toolbar title is used as a tappable "limit description" link showing maxCashMoney.
    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("提现").showLeft().setLeftIcon(R.drawable.ic_back).showTitle().setTitle("限额说明")
        getToolbarHelper()!!.getLeftFrame().setOnClickListener {
            finish()
        }
        getToolbarHelper()!!.getTitle().setOnClickListener {
            showTip("每笔提现金额不能大于${NumberUtils.formatMoney(maxCashMoney)}元")
        }

        money_et.filters = arrayOf(moneyValueFilter)

        money_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke cancels the pending message 100 and schedules a new one TIME ms
            // later, so typing "12.5" quickly gives one evaluation 200 ms after the last
            // character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(mHandler.hasMessages(100)){
                    mHandler.removeMessages(100)
                }
                mHandler.sendEmptyMessageDelayed(100,TIME)
            }
        })
    }

    // Coming back from card selection reloads only on RESULT_OK with a "bank" extra. Coming back
    // from binding always reloads, whatever the result.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(BankCardSelectMeActivity.REQUEST_CODE_SECLET == requestCode && data != null){
            if(Activity.RESULT_OK == resultCode && data.hasExtra("bank")){
                loadBankCard(true)
            }
        }else if(BankCardBindActivity.REQUEST_CODE_BIND == requestCode){
            loadBankCard(true)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending debounce messages so handleMessage cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null)
        signDialog = null
    }

    // Refreshes state after returning from the signing page or the password setup screen.
    override fun onResume() {
        super.onResume()
        if(goSign){
            loadContractStatus(true)
        }
        if(goSetPayPsw){
            loadBankCard(true)
        }
    }

    // Sets the limit and input cap. With balance 800 and singleQuota "500", maxCashMoney is 500
    // and the filter cap is 500; with no singleQuota, the limit is 50000 and the cap is 800.
    fun showBankCard(info: BankCardBean) {
        showBindCardState(true)
        var maxMoney = 50000.0
        if (!info.singleQuota.isNullOrEmpty()) {
            maxMoney = info.singleQuota!!.toDouble()
        }
        maxCashMoney = maxMoney
        moneyValueFilter.setMaxValue(if (canCashMoney > maxMoney) maxMoney else canCashMoney)
        bank_name.text = info.bankName
        // Shows only the last four digits; a number of four or fewer characters leaves the text
        // unchanged.
        if (info.bankCard != null && info.bankCard!!.length > 4) {
            bank_num.text = "尾号${info.bankCard!!.substring(info.bankCard!!.length - 4)}储蓄卡"
        }

        // A cache entry matches when either bank name contains the other. Each match sets the
        // icon, so the last match in map iteration order wins, and -1 means the default icon.
        val map = BankListCache.getInstance().getBankCardMap()
        for (key in map.keys) {
            if (key.contains(info.bankName!!) || info.bankName!!.contains(key)) {
                val bean = map.getValue(key)
                if (bean.bankIcon != -1) {
                    icon_bank.setImageResource(bean.bankIcon)
                } else {
                    icon_bank.setImageResource(R.drawable.bank_000)
                }
            }
        }
    }


    // The password callback is throttled so a repeated finish does not post twice. The card number
    // is read with !! because onSubmit only opens this dialog after checking it.
    fun showPwdDialog(money:String){
        mAlertDialog = PwdDialogUtils.getInstance().showPwdDialog(this, money,object : PwdDialogUtils.OnPwdInputListener{
            override fun onClose() {
                mAlertDialog?.dismiss()
            }

            override fun onPwdInputFinished(tradePwd: String) {
                if (ClickThrottle.isIntervalElapsed()) {
                    // Appends a fixed suffix to the entered password and sends its MD5 hex rather
                    // than the raw password.
                    val pwd = Md5Util.instance.md5Hex(tradePwd + "SALT_PLACEHOLDER")
                    val withDraw = WithDraw(money, mBankCardBean!!.bankCard!!, pwd)
                    submitWithDraw(withDraw)
                }
            }

            override fun onForgetPwd() {
                ChangePwdActivity.Launcher.start(this@TixianActivity,
                        isTradePwd = true,
                        isChangeTradePwd = true)
            }

        })
    }

    // The tip dialog's confirm does nothing beyond closing it.
    fun showTip(tip:String){
        DialogUtils.getInstance().showTipDialog(this, tip,"确定", ConfirmListener())
    }

    // The url is captured when the dialog is first built, so later calls reshow it with that same
    // url. Confirming with an empty url, or cancelling, finishes the screen.
    fun showSignDialog(url:String?){
        if(signDialog == null){
            signDialog = DialogUtils.getInstance().showConfirmDialog(this,
                    "您尚未完成提现签约协议，请先完成签约",
                    "取消",
                    "去签约",
                    false,
                    object : DialogUtils.OnDialogClickListener {
                        override fun onConfirm() {
                            if(url.isNullOrEmpty()){
                                finish()
                            }else{
                                goSign = true
                                BaseWebViewActivity.start(this@TixianActivity,
                                        "协议签约",
                                        url)
                            }
                        }

                        override fun onCancel() {
                            goSign = false
                            finish()
                        }

                    })
        }else{
            if(!signDialog!!.isShowing){
                signDialog!!.show()
            }
        }
    }

    override fun initListeners() {
        moneyValueFilter.setOnLimitListener(object : MoneyValueFilter.OnLimitListener{
            // The message names whichever bound is smaller: the balance if it is under the limit,
            // otherwise the single-withdrawal limit.
            override fun onOverMax() {
                if(canCashMoney < maxCashMoney){
                    ToastUtils.showToast("您的可提现金额为${NumberUtils.formatMoney(canCashMoney)}元,不能超过${NumberUtils.formatMoney(canCashMoney)}元")
                }else{
                    ToastUtils.showToast("单笔限额${NumberUtils.formatMoney(maxCashMoney)}元")
                }
            }

            override fun onInRange() {

            }

        })

        // Fills in the smaller of balance and limit, e.g. balance 800 and limit 500 gives "500.0".
        all_cash_tv.setOnClickListener {
            if(canCashMoney <= maxCashMoney){
                money_et.setText(Editable.Factory.getInstance().newEditable(canCashMoney.toString()))
            }else{
                money_et.setText(Editable.Factory.getInstance().newEditable(maxCashMoney.toString()))
            }
        }
        cash_tip.setOnClickListener {
            showTip("提现服务费为每笔1元，\n" +
                    "提现金额不大于1元时不可提现；\n" +
                    "提现到账时间为1-7个工作日。")
        }
        bind_rl.setOnClickListener {
            // Forces a contract status fetch on the reload that follows binding.
            mFirst = true
            BankCardBindActivity.start(this,false,true,true)
        }
        bank_ll.setOnClickListener {
            BankCardSelectMeActivity.start(this)
        }
        submit_btn.setOnClickListener {
            onSubmit()
        }
    }

    // Checks run in a fixed order and the first failure toasts and stops. When no card is bound,
    // the message depends on whether the contract is already signed.
    fun onSubmit(){
        if(mBindCard){
            if(mBankCardBean != null && !mBankCardBean!!.bankCard.isNullOrEmpty()){
                if(!mHasSign){
                    if(!mSignUrl.isNullOrEmpty())
                        showSignDialog(mSignUrl)
                    else{
                        ToastUtils.showToast("签约地址异常，请稍后再试！")
                    }
                    return
                }
                if(!mHasPayPsw){
                    goSetPayPsw = true
                    ToastUtils.showToast("请先设置交易密码")
                    ChangePwdActivity.Launcher.start(this,isTradePwd = true,isChangeTradePwd = false)
                    return
                }
                if(money_et.text.toString().isEmpty()){
                    ToastUtils.showToast("请输入提现金额")
                    return
                }
                // Spaces are stripped before parsing the amount.
                val money = money_et.text.toString().replace(" ","").toDouble()
                if(money <= 0.0){
                    ToastUtils.showToast("提现金额异常")
                    return
                }
                if(money > canCashMoney){
                    ToastUtils.showToast("提现金额超出余额")
                    return
                }
                // The maxCashMoney > 0.0 guard skips the limit check when no card was ever shown.
                if(maxCashMoney > 0.0 && money > maxCashMoney){
                    ToastUtils.showToast("每笔提现金额不能大于${maxCashMoney}元")
                    return
                }
                // Amounts up to but below 1.01 are refused here, e.g. 1.005, even though mHandler
                // enables the button for anything above 1.0.
                if(money < 1.01){
                    ToastUtils.showToast("提现金额需大于1.0元")
                    return
                }
                if (ClickThrottle.isIntervalElapsed()) {
                    showPwdDialog(money.toString())
                }
            }else{
                ToastUtils.showToast("请选择提现银行卡")
            }
        }else if(mHasSign){
            ToastUtils.showToast("请先绑定银行卡")
        }else{
            ToastUtils.showToast("请先绑定银行卡并签约")
        }
    }

    // Debounce delay in milliseconds for amount input.
    val TIME:Long = 200

    // Evaluates the typed amount for message 100, but only once card info is loaded. The button is
    // enabled and green only when the amount exceeds 1.0, otherwise it is grey with the
    // minimum-amount text; empty input counts as 0.0.
    val mHandler = object :Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                100 -> {
                    val text = money_et.text.toString().replace(" ","")
                    val money = if(text.isEmpty()) 0.0 else text.toDouble()
                    if(mBankCardBean != null){
                        submit_btn.isEnabled = money > 1.0
                        if(money <= 1.0){
                            submit_btn.text = "金额不大于1元不可提现"
                        }else{
                            submit_btn.text = "确认提现"
                        }
                        if(submit_btn.isEnabled){
                            submit_btn.setTextColor(resources.getColor(R.color.color_ffffff))
                            submit_btn.background = resources.getDrawable(R.drawable.shape_bg_02af66_r5)
                        }else{
                            submit_btn.setTextColor(resources.getColor(R.color.color_b4b4b4))
                            submit_btn.background = resources.getDrawable(R.drawable.shape_bg_999999_r5)
                        }
                    }
                }
            }
        }
    }

    // No-op confirm callback passed to the tip dialog.
    private class ConfirmListener :PwdDialogUtils.OnConfirmListener{
        override fun onConfirm() {
        }
    }

}
