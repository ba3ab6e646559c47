/*
 * Runs the login screen. The user enters a phone number and then either a password or an SMS code;
 * the input is checked here, and LoginPresenter carries out the login. On success, onLoginSuccess
 * stores the tokens in the USER_INFO preferences and asks UserInfoPresenter for the member
 * profile. showUserInfo then stores the profile fields, posts LoginSuccessEvent and closes the
 * screen. isCodeLogin is switched by the two tab handlers and decides which credential the login
 * button checks and sends.
 */
package com.wellenor.ewangshop.login.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.raldaro.toolslib.CountdownTimer
import com.raldaro.toolslib.RegexUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.dialog.PasswordInputListener
import com.raldaro.widgetlib.dialog.StethoDbDialog
import com.raldaro.widgetlib.util.StatusBarHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.account.contract.LoginContract
import com.wellenor.ewangshop.account.contract.UserInfoContract
import com.wellenor.ewangshop.account.contract.VerificationCodeContract
import com.wellenor.ewangshop.account.presenter.LoginPresenter
import com.wellenor.ewangshop.account.presenter.MobileCodePresenter
import com.wellenor.ewangshop.account.presenter.UserInfoPresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.base.ConfigActivity
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.model.UserLoginBean

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe：登录界面
 */
class LoginActivity : AppBaseActivity(false), LoginContract.LoginView,
    VerificationCodeContract.VerificationCodeView, UserInfoContract.UserInfoView {

    /**
     * Entry point other screens use to open login; no extras are passed, and isCodeLogin starts
     * false.
     */
    companion object Companion {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Every value this screen reads or writes goes through the preference store named USER_INFO,
     * under keys such as user_phone, user_token and user_id.
     */
    private val spUtils = SpUtils.getInstance("USER_INFO")
    /**
     * Taps left on the service-line text before the config dialog opens; it is reset to 5 each
     * time the dialog appears, so every fifth tap opens it.
     */
    private var clickNum = 5
    /**
     * Trimmed phone number last read by the get-code or login handler; saveLoginInfo reuses it, so
     * it holds the number that was actually submitted.
     */
    private var phone: String? = null
    private var securityCode: String? = null
    private var password: String? = null
    private var isCodeLogin = false      //是否是验证码登录
    /**
     * Each presenter reference stays null until its setPresenter overload runs; the ?. calls do
     * nothing while it is null, but the !! calls in the login handler throw.
     */
    private var loginPresenter: LoginPresenter? = null
    private var verificationCodePresenter: MobileCodePresenter? = null
    private var userInfoPresenter: UserInfoPresenter? = null

    override fun getLayoutId() = R.layout.activity_login

    // the presenters attach themselves to this view through the attach callbacks
    override fun initPresenter() {
        LoginPresenter(this)
        MobileCodePresenter(this)
        UserInfoPresenter(this)
    }

    override fun initView() {
        StatusBarHelper.setColor(this, resources.getColor(R.color.color_ffffff), 0)
        StatusBarHelper.setLightMode(this)
        login_tv_service_tel.text = "客服电话：400-000-0000"

        // Prefill the phone number from an earlier login and show its clear icon.
        val phoneHistory = spUtils.getString("user_phone")
        if (!TextUtils.isEmpty(phoneHistory)) {
            login_et_phone.setText(phoneHistory)
            login_iv_phone_delete.visibility = View.VISIBLE
        }
        // saveLoginInfo always writes an empty string under this key, so this branch fills the
        // field only when a non-empty value is left from older data.
        val pwdHistory = spUtils.getString("user_password")
        if (!TextUtils.isEmpty(pwdHistory)) {
            login_et_password.setText(pwdHistory)
        }
    }

    override fun initData() {

    }

    override fun initListeners() {
        login_fl_back.setOnClickListener {
            finish()
        }
        login_tv_secretlogin.setOnClickListener {
            showPasswordLoginUi()
        }
        login_tv_codelogin.setOnClickListener {
            showCodeLoginUi()
        }
        // Requesting a code needs a non-empty number that passes RegexUtils.isMobile; only then
        // are sendPhoneCode and the 60-second countdown started.
        login_tv_get_code.setOnClickListener {
            phone = login_et_phone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("您还未填写手机号码哦～")
            } else if (RegexUtils.isMobile(phone!!)) {
                loginPresenter?.sendPhoneCode(phone!!)
                // The countdown disables the button, shows each seconds value onTick receives in
                // the label, then restores the text, colour and clickability; its Disposable is
                // handed to addDisposable rather than kept here.
                CountdownTimer().startCountdown(60, object : CountdownTimer.Listener {
                    override fun onStart() {
                        // Blocks repeated code requests until onComplete makes the button
                        // clickable again.
                        login_tv_get_code.isClickable = false
                        login_tv_get_code.setTextColor(resources.getColor(R.color.color_999999))
                    }

                    override fun onTick(seconds: Int) {
                        login_tv_get_code.text = "${seconds}秒后重新获取"
                    }

                    override fun onComplete() {
                        login_tv_get_code.text = "获取验证码"
                        login_tv_get_code.isClickable = true
                        login_tv_get_code.setTextColor(resources.getColor(R.color.color_02af66))
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }
                })
            } else {
                ToastUtils.showToast("您填写的手机号码不准确哦~")
            }
        }
        // Local to initListeners and captured by the toggle lambda; it starts false, so the first
        // tap reveals the password.
        var isPwdVisible = false
        login_iv_pwd_show.setOnClickListener {
            isPwdVisible = !isPwdVisible
            if (isPwdVisible) {
                login_et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                login_iv_pwd_show.setBackgroundResource(R.drawable.ic_login_pwd_show)
            } else {
                login_et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                login_iv_pwd_show.setBackgroundResource(R.drawable.ic_login_pwd_hide)
            }
            // Put the cursor back after the last character once the text uses the new
            // transformation.
            login_et_password.setSelection(login_et_password.text.toString().length)
        }
        login_iv_phone_delete.setOnClickListener {
            login_et_phone.setText("")
            login_iv_phone_delete.visibility = View.GONE
        }
        // Checks run in a fixed order: empty phone, invalid phone, then the credential of the
        // current mode. Each login call passes exactly one non-empty credential, with an empty
        // string in place of the other.
        login_btn_go.setOnClickListener {
            phone = login_et_phone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("您还未填写手机号码哦～")
            } else if (RegexUtils.isMobile(phone!!)) {
                if (isCodeLogin) {
                    securityCode = login_et_code.text.toString().trim()
                    if (TextUtils.isEmpty(securityCode)) {
                        ToastUtils.showToast("您还未填写验证码哦～")
                    } else {
                        showLoading()
                        loginPresenter!!.login(phone!!, "", securityCode!!)
                    }
                } else {
                    password = login_et_password.text.toString().trim()
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast("您还未填写密码哦～")
                    } else if (password!!.length < 6) {
                        ToastUtils.showToast("请填写6-16位的密码哦~")
                    } else {
                        showLoading()
                        loginPresenter!!.login(phone!!, password!!, "")
                    }
                }
            } else {
                ToastUtils.showToast("您填写的手机号码不准确哦~")
            }
        }
        login_tv_register.setOnClickListener {
            UserRegisterActivity.start(this)
        }
        login_tv_forget_pw.setOnClickListener {
            ForgetPasswordActivity.start(this)
        }
        // tapping the service line several times opens the password-protected config screen
        login_tv_service_tel.setOnClickListener {
            // Starting from 5, the fifth tap brings the count to 0 and opens the dialog.
            clickNum--
            if (clickNum == 0) {
                // The typed text is compared with a fixed string: a match opens ConfigActivity,
                // and anything else shows a toast.
                StethoDbDialog.getInstance().show(this, object : PasswordInputListener {
                    override fun onPasswordInput(password: String) {
                        if ("CONFIG_PASSWORD_PLACEHOLDER" == password) {
                            ConfigActivity.start(this@LoginActivity)
                        } else {
                            ToastUtils.showToast("密码错误")
                        }
                    }
                })
                clickNum = 5
            }
        }
    }

    //显示密码登录界面
    private fun showPasswordLoginUi() {
        // Password mode highlights its tab, hides the code field group and shows the password
        // group; the login button reads isCodeLogin to pick which field to validate.
        isCodeLogin = false
        login_tv_secretlogin.setTextColor(resources.getColor(R.color.color_02af66))
        login_tv_codelogin.setTextColor(resources.getColor(R.color.color_333333))
        login_fl_code.visibility = View.GONE
        login_fl_pwd.visibility = View.VISIBLE
    }

    //显示验证码登录界面
    private fun showCodeLoginUi() {
        // Code mode mirrors password mode: the tab colours and the visibility of the two field
        // groups are swapped.
        isCodeLogin = true
        login_tv_secretlogin.setTextColor(resources.getColor(R.color.color_333333))
        login_tv_codelogin.setTextColor(resources.getColor(R.color.color_02af66))
        login_fl_code.visibility = View.VISIBLE
        login_fl_pwd.visibility = View.GONE
    }

    /**
     * The three overloads are told apart by presenter type; each stores the instance that the
     * click handlers and callbacks use.
     */
    override fun setPresenter(presenter: LoginPresenter) {
        this.loginPresenter = presenter
    }

    override fun setPresenter(presenter: MobileCodePresenter) {
        this.verificationCodePresenter = presenter
    }

    override fun setPresenter(presenter: UserInfoPresenter) {
        this.userInfoPresenter = presenter
    }

    /***
     * 保存登录信息
     * @param token token
     * @param rongYunToken 融云token
     */
    private fun saveLoginInfo(token: String, rongYunToken: String) {
        // Empty values are skipped, so a blank response does not overwrite a stored token or phone
        // number.
        if (!TextUtils.isEmpty(token)) {
            spUtils.putString("user_token", token)
        }
        if (!TextUtils.isEmpty(rongYunToken)) {
            spUtils.putString("user_rongyun_token", rongYunToken)
        }
        if (!TextUtils.isEmpty(phone)) {
            spUtils.putString("user_phone", phone!!)
        }
        // The password itself is never kept: one stored by an earlier version is wiped.
        spUtils.putString("user_password", "")
        // The logged-in flag is written after the tokens and phone number.
        spUtils.putBoolean("user_is_login", true)
    }
    ///////////////////////////////登录成功后获取会员信息/////////////////////////////////

    override fun onLoginSuccess(bean: UserLoginBean?) {
        // A non-null bean stores the credentials and starts the profile request, and showUserInfo
        // finishes the flow. A null bean ends the flow here with a toast and hideLoading.
        if (bean != null) {
            saveLoginInfo(bean.token, bean.ryToken)               //保存登录信息
            userInfoPresenter?.loadUserInfo() //登录成功后获取会员信息
        } else {
            ToastUtils.showToast("获取信息异常")
            hideLoading()
        }
    }

    /**
     * Shows one fixed message whatever code and errorMsg hold.
     */
    override fun showErrorMsg(code: Int, errorMsg: String?) {
        ToastUtils.showToast("登录失败，获取用户信息异常")
    }

    /**
     * Profile fields are stored only when non-empty, and memPhone overwrites the user_phone
     * written by saveLoginInfo. A null bean still counts as success: the toast, the event and
     * finish run regardless.
     */
    override fun showUserInfo(bean: UserInfoBean?) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.memId)) {
                spUtils.putString("user_id", bean.memId)
            }
            if (!TextUtils.isEmpty(bean.memPortrait)) {
                spUtils.putString("user_head_pic_url", bean.memPortrait)
            }
            if (!TextUtils.isEmpty(bean.memNickname)) {
                spUtils.putString("user_petname", bean.memNickname)
            }
            if (!TextUtils.isEmpty(bean.memPhone)) {
                spUtils.putString("user_phone", bean.memPhone)
            }
        }
        ToastUtils.showToast("登录成功")
        // The posted event carries this activity, and other subscribers learn of the login through
        // it.
        EventBus.getDefault().post(LoginSuccessEvent(this))
        finish()
    }

    override fun onNetworkRetry() {
    }

    ///////////////////////////////EventBus/////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusLoginListener(event: Any) {
        // Because the parameter is Any, every object posted on the default bus reaches this method
        // while the activity is registered; only a LoginSuccessEvent closes the screen, and every
        // other event is ignored.
        when {
            event is LoginSuccessEvent -> finish()
        }
    }

}
