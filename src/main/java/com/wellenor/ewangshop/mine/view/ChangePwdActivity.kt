/*
 * Lets the signed-in user either change the login password or set or reset a six-digit trade
 * password, each confirmed by an SMS code sent to the phone number stored in the "USER_INFO"
 * preferences. Launcher.start passes two booleans as intent extras, and readExtras copies them
 * into isTradePwd and isChangeTradePwd. initView then uses those flags to pick the toolbar title
 * and which pair of password fields is visible. The code button asks MobileCodePresenter to send a
 * code and runs a 60-second countdown, while the confirm button validates input and hands it to
 * ChangePwdPresenter or TradePwdPresenter. Those presenters call back into the view methods, which
 * hide loading, show a toast and finish; onPwdChangedLogout also clears stored credentials and
 * broadcasts LoginOutEvent.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.raldaro.toolslib.CountdownTimer
import com.raldaro.toolslib.Md5Util
import com.raldaro.toolslib.PhoneUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.toolslib.ValidatorUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.account.contract.VerificationCodeContract
import com.wellenor.ewangshop.account.presenter.MobileCodePresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.event.SetTradePwdSuccessEvent
import com.wellenor.ewangshop.login.view.LoginBeforeActivity
import com.wellenor.ewangshop.model.ChangePasswordBean
import com.wellenor.ewangshop.model.api.ApiTradePwdBean
import com.wellenor.ewangshop.contract.ChangePwdContract
import com.wellenor.ewangshop.contract.TradePwdContract
import com.wellenor.ewangshop.presenter.profile.ChangePwdPresenter
import com.wellenor.ewangshop.presenter.profile.TradePwdPresenter
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 修改密码
 *
 */
class ChangePwdActivity : AppBaseActivity(), ChangePwdContract.View, VerificationCodeContract.View, TradePwdContract.View {

    // 登录密码
    private var mChangePwdPresenter: ChangePwdPresenter? = null
    // 获取验证码
    private var mVerificationCodePresenter: MobileCodePresenter? = null
    // 交易密码
    private var mTradePwdPresenter: TradePwdPresenter? = null


    // 是否走三级码流程
    private var isTradePwd: Boolean = false
    // 是否是修改
    private var isChangeTradePwd: Boolean = false

    /**
     * Preference store shared by initView, both click handlers and logout: user_phone is read from
     * it, and user_password and user_is_login are written on logout.
     */
    private val mSpUtils = SpUtils.getInstance("USER_INFO")
    // 手机号
    private var mPhone: String? = null
    // 手动验证码
    private var mSecurityCode: String? = null
    // 新密码
    private var mNewPassword: String? = null
    // 确认新密码
    private var mConfirmNewPassword: String? = null


    /**
     * 修改登录密码后退出登录
     */
    override fun onPwdChangedLogout(bean: ChangePasswordBean?) {
        logout()
    }

    /**
     * The saved password is blanked and the login flag cleared before the login screen opens, so
     * that screen and later reads see the user as signed out.
     */
    private fun logout() {
        ToastUtils.show("\u4fee\u6539\u6210\u529f")
        mSpUtils.putString("user_password", "")
        mSpUtils.putBoolean("user_is_login", false)

        LoginBeforeActivity.start(this)
        // LoginOutEvent is posted after the login screen is started, so other subscribed screens
        // can close themselves; this activity also finishes directly instead of relying on its own
        // subscriber.
        EventBus.getDefault().post(LoginOutEvent(this))
        finish()
    }

    /**
     * 修改三级码成功
     */
    override fun onTradePwdSet() {
        // Unlike the login-password path, a trade password change keeps the user signed in and
        // only posts SetTradePwdSuccessEvent for interested listeners.
        hideLoading()
        ToastUtils.show("\u8bbe\u7f6e\u6210\u529f")
        EventBus.getDefault().post(SetTradePwdSuccessEvent(this))
        finish()
    }

    /**
     * Success path that keeps the session; onPwdChangedLogout is the variant that also signs the
     * user out.
     */
    override fun onPwdChanged() {
        hideLoading()
        ToastUtils.show("\u4fee\u6539\u6210\u529f")
        finish()
    }

    override fun setTradePwdPresenter(tradePwdPresenter: TradePwdPresenter) {
        mTradePwdPresenter = tradePwdPresenter
    }

    override fun setPresenter(verificationCodePresenter: MobileCodePresenter) {
        mVerificationCodePresenter = verificationCodePresenter
    }

    override fun setChangePwdPresenter(changePwdPresenter: ChangePwdPresenter) {
        mChangePwdPresenter = changePwdPresenter
    }

    /**
     * The constructed presenters are not stored here; the three fields are filled only when each
     * presenter calls the matching set...Presenter method with itself, and they stay null until
     * then.
     */
    override fun initPresenter() {
        ChangePwdPresenter(this)
        MobileCodePresenter(this)
        TradePwdPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun readExtras(bundle: Bundle?) {
        // readExtras requires a non-null bundle, and a null one throws here; missing keys fall
        // back to false, which selects the login-password mode.
        isTradePwd = bundle!!.getBoolean("isTradePwd", false)
        isChangeTradePwd = bundle.getBoolean("isChangeTradePwd", false)
    }

    override fun initView() {
        // Three titles are possible: trade mode with isChangeTradePwd, trade mode without it, and
        // login-password mode. isChangeTradePwd is ignored when isTradePwd is false.
        if (isTradePwd) {
            if (isChangeTradePwd) {
                getToolbarHelper()!!.setSearchConfirmText("\u5fd8\u8bb0\u5bc6\u7801")
                        .setLeftIcon(R.drawable.ic_back)
            } else {
                getToolbarHelper()!!.setSearchConfirmText("\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801")
                        .setLeftIcon(R.drawable.ic_back)
            }
        } else {
            getToolbarHelper()!!.setSearchConfirmText("\u4fee\u6539\u5bc6\u7801")
                    .setLeftIcon(R.drawable.ic_back)
        }
        // 获取手机号
        mPhone = mSpUtils.getString("user_phone", "")
        // With no stored phone a fixed notice is shown instead of a masked number.
        if (TextUtils.isEmpty(mPhone)) {
            findViewById<TextView>(R.id.changepw_tv_username).text = "\u672a\u83b7\u53d6\u5230\u624b\u673a\u53f7"
        } else {
            findViewById<TextView>(R.id.changepw_tv_username).text = PhoneUtils.maskPhone(mPhone)
        }

        // Exactly one pair of new/confirm fields is visible. The confirm handler still reads both
        // pairs but validates only the pair for the current mode.
        if (isTradePwd) {
            // 登录密码
            findViewById<EditText>(R.id.changepw_et_newpw).visibility = View.GONE
            findViewById<EditText>(R.id.changepw_et_confirm_newpw).visibility = View.GONE
            // 交易密码
            findViewById<EditText>(R.id.changepw_et_trade_newpw).visibility = View.VISIBLE
            findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw).visibility = View.VISIBLE
        } else {
            // 登录密码
            findViewById<EditText>(R.id.changepw_et_newpw).visibility = View.VISIBLE
            findViewById<EditText>(R.id.changepw_et_confirm_newpw).visibility = View.VISIBLE
            // 交易密码
            findViewById<EditText>(R.id.changepw_et_trade_newpw).visibility = View.GONE
            findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw).visibility = View.GONE
        }
    }

    /**
     * 刷新监听
     */
    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        // 刷新
        swipeRefreshLayout?.setOnRefreshListener { refreshData() }
        // 获取验证码
        findViewById<TextView>(R.id.changepw_tv_get_code).setOnClickListener {
            // 获取手机号
            mPhone = mSpUtils.getString("user_phone", "")
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.show("\u60a8\u8fd8\u672a\u586b\u5199\u624b\u673a\u53f7\u7801\u54e6\uff5e")
            } else {
                if (ValidatorUtils.isValidPhone(mPhone!!)) {
                    // The code request is sent and the countdown started in the same tap, without
                    // waiting for the request's outcome.
                    mVerificationCodePresenter!!.sendMobileCode(mPhone!!)
                    // For 60 seconds the button is disabled and greyed in onStart, relabelled each
                    // tick with the seconds left (for example 59, 58, …), and restored to its
                    // clickable look in onComplete.
                    CountdownTimer().startCountdown(60, object : CountdownTimer.Listener {
                        override fun onStart() {
                            ToastUtils.show("\u53d1\u9001\u6210\u529f")
                            findViewById<TextView>(R.id.changepw_tv_get_code).isClickable = false
                            findViewById<TextView>(R.id.changepw_tv_get_code).setTextColor(resources.getColor(R.color.color_999999))
                            findViewById<TextView>(R.id.changepw_tv_get_code).setBackgroundResource(R.drawable.shape_bg_ffffff_s_d0d0d0_r5)
                        }

                        override fun onTick(leftSecond: Int) {
                            findViewById<TextView>(R.id.changepw_tv_get_code).text = "${leftSecond}\u79d2\u540e\u91cd\u65b0\u83b7\u53d6"
                        }

                        override fun onComplete() {
                            findViewById<TextView>(R.id.changepw_tv_get_code).text = "\u83b7\u53d6\u9a8c\u8bc1\u7801"
                            findViewById<TextView>(R.id.changepw_tv_get_code).isClickable = true
                            findViewById<TextView>(R.id.changepw_tv_get_code).setTextColor(resources.getColor(R.color.color_02af66))
                            findViewById<TextView>(R.id.changepw_tv_get_code).setBackgroundResource(R.drawable.shape_bg_ffffff_s_02af66_r5)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // The timer's subscription is handed to addDisposable so it is held
                            // with the activity's other subscriptions.
                            addDisposable(d)
                        }
                    })
                } else {
                    ToastUtils.show("\u60a8\u586b\u5199\u7684\u624b\u673a\u53f7\u7801\u4e0d\u51c6\u786e\u54e6~")
                }
            }
        }
        // 是否明文显示登录密码
        var isShow = false
        findViewById<ImageView>(R.id.changepw_iv_pwd_show).setOnClickListener {
            isShow = !isShow
            if (isShow) {
                findViewById<EditText>(R.id.changepw_et_newpw)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.changepw_et_trade_newpw)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.changepw_iv_pwd_show).setBackgroundResource(R.drawable.ic_login_pwd_show)
            } else {
                findViewById<EditText>(R.id.changepw_et_newpw)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.changepw_et_trade_newpw)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.changepw_iv_pwd_show).setBackgroundResource(R.drawable.ic_login_pwd_hide)
            }
            // Cursors are moved to the end of the text after the transformation changes; with
            // eight characters typed, the cursor goes to position 8.
            findViewById<EditText>(R.id.changepw_et_newpw).setSelection(findViewById<EditText>(R.id.changepw_et_newpw).text.toString().length)
            findViewById<EditText>(R.id.changepw_et_trade_newpw).setSelection(findViewById<EditText>(R.id.changepw_et_trade_newpw).text.toString().length)
        }
        // 是否明文显示确认登录密码
        var isConfirmShow = false
        findViewById<ImageView>(R.id.changepw_iv_confirmpwd_show).setOnClickListener {
            isConfirmShow = !isConfirmShow
            if (isConfirmShow) {
                findViewById<EditText>(R.id.changepw_et_confirm_newpw)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.changepw_iv_confirmpwd_show).setBackgroundResource(R.drawable.ic_login_pwd_show)
            } else {
                findViewById<EditText>(R.id.changepw_et_confirm_newpw)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.changepw_iv_confirmpwd_show).setBackgroundResource(R.drawable.ic_login_pwd_hide)
            }
            findViewById<EditText>(R.id.changepw_et_confirm_newpw).setSelection(findViewById<EditText>(R.id.changepw_et_confirm_newpw).text.toString().length)
            findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw).setSelection(findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw).text.toString().length)
        }

        // 确认
        findViewById<Button>(R.id.changepw_btn_go).setOnClickListener {
            // 获取手机号
            mPhone = mSpUtils.getString("user_phone", "")
            // 获取验证码
            mSecurityCode = findViewById<EditText>(R.id.changepw_et_code).text.toString().trim()
            // 新密码
            mNewPassword = findViewById<EditText>(R.id.changepw_et_newpw).text.toString().trim()
            // 确认密码
            mConfirmNewPassword = findViewById<EditText>(R.id.changepw_et_confirm_newpw).text.toString().trim()

            // 新密码
            val tradePwd = findViewById<EditText>(R.id.changepw_et_trade_newpw).text.toString().trim()
            // 确认密码
            val confirmTradePwd = findViewById<EditText>(R.id.changepw_et_confirm_trade_newpw).text.toString().trim()

            // Checks run in order: phone, code, then the password pair for the current mode. The
            // first failure shows a toast and returns, so no request or loading indicator starts.
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.show("\u60a8\u586b\u5199\u7684\u624b\u673a\u53f7\u7801\u4e0d\u51c6\u786e\u54e6~")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mSecurityCode)) {
                ToastUtils.show("\u60a8\u8fd8\u672a\u586b\u5199\u9a8c\u8bc1\u7801\u54e6\uff5e")
                return@setOnClickListener
            }
            // 三级码
            if (isTradePwd) {
                if (TextUtils.isEmpty(tradePwd) || TextUtils.isEmpty(confirmTradePwd)) {
                    ToastUtils.show("\u60a8\u8fd8\u672a\u586b\u5199\u65b0\u5bc6\u7801\u54e6\uff5e")
                    return@setOnClickListener
                }
                if (tradePwd != confirmTradePwd) {
                    ToastUtils.show("\u60a8\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\u54e6~")
                    return@setOnClickListener
                }
                // Both trade passwords must be exactly six characters: "12345" is rejected and
                // "123456" passes. Their equality was already checked above.
                if (tradePwd.length != 6 || confirmTradePwd.length != 6) {
                    ToastUtils.show("\u8bf7\u8f93\u51656\u4f4d\u6570\u5b57\u4ea4\u6613\u5bc6\u7801")
                    return@setOnClickListener
                }
            } else {
                // 登录密码
                if (TextUtils.isEmpty(mNewPassword) || TextUtils.isEmpty(mConfirmNewPassword)) {
                    ToastUtils.show("\u60a8\u8fd8\u672a\u586b\u5199\u65b0\u5bc6\u7801\u54e6\uff5e")
                    return@setOnClickListener
                }
                if (mNewPassword != mConfirmNewPassword) {
                    ToastUtils.show("\u60a8\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\u54e6~")
                    return@setOnClickListener
                }
                // A login password needs at least six characters, so "abc12" (five) is rejected
                // and "abc123" passes.
                if (mNewPassword!!.length < 6) {
                    ToastUtils.show("\u8bf7\u586b\u51996-16\u4f4d\u7684\u5bc6\u7801\u54e6~")
                    return@setOnClickListener
                }
            }
            // 请求接口
            showLoading()
            // 三级码密码或忘记
            if (isTradePwd) {
                val bean = ApiTradePwdBean()
                bean.setBusiPhone(mPhone)
                // Both trade password entries are MD5-hashed with a fixed suffix appended before
                // they go into the request. The login password, by contrast, is passed to
                // changePassword as entered.
                bean.setTransactionPwd(Md5Util.md5Hex(tradePwd + "SALT_PLACEHOLDER"))
                bean.setEntTransactionPwd(Md5Util.md5Hex(confirmTradePwd + "SALT_PLACEHOLDER"))
                bean.setVerificationcode(mSecurityCode)
                // isChangeTradePwd picks the reset call (forgetTradePwd) over the first-time set
                // call (setTradePwd).
                if (isChangeTradePwd) {
                    mTradePwdPresenter?.forgetTradePwd(bean)
                } else {
                    mTradePwdPresenter?.setTradePwd(bean)
                }
            } else {
                // All four values were assigned at the start of this handler, and the checks above
                // returned early if any were empty.
                mChangePwdPresenter?.changePassword(mPhone!!, mNewPassword!!, mConfirmNewPassword!!, mSecurityCode!!)
            }
        }
    }

    /**
     * 监听登录改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusChangePwdListener(event: Any) {
        if (event is LoginOutEvent) {
            finish()
        }
    }

    /**
     * Message and loading callbacks from the presenters are deliberately ignored; loading is
     * driven by showLoading and hideLoading instead.
     */
    override fun onErrorMessage(message: String?) {

    }

    override fun onShowMessage(message: String?) {

    }

    override fun onLoadingHidden() {

    }

    override fun onLoadingShown() {

    }

    companion object Launcher {
        /**
         * Both flags default to false. start(context) opens the login-password change,
         * start(context, true) sets a trade password, and start(context, true, true) resets one.
         */
        fun start(context: Context, isTradePwd: Boolean = false, isChangeTradePwd: Boolean = false) {
            val intent = Intent(context, ChangePwdActivity::class.java)
            intent.putExtra("isTradePwd", isTradePwd)
            intent.putExtra("isChangeTradePwd", isChangeTradePwd)
            context.startActivity(intent)
        }
    }

}
