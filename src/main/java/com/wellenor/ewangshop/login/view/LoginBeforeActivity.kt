/*
 * Shows the screen before login, with buttons for WeChat sign-in, phone sign-in and closing. The
 * screen finishes itself when a LoginSuccessEvent is delivered on the main thread. getLayoutId and
 * the init overrides are AppBaseActivity hooks, and initListeners connects the buttons to
 * sendWechatAuth, LoginActivity and finish.
 */
package com.wellenor.ewangshop.login.view

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.raldaro.widgetlib.statusbar.StatusBarHelper
import com.raldaro.widgetlib.toast.ToastHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.LoginSuccessEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginBeforeActivity : AppBaseActivity(false) {

    /**
     * launcher returns this companion object itself, so callers can write either
     * LoginBeforeActivity.start or LoginBeforeActivity.launcher.start.
     */
    companion object Launcher {
        val launcher get() = this

        /**
         * The explicit intent carries no extra flags. A caller that is not an Activity context
         * would need FLAG_ACTIVITY_NEW_TASK for Android to accept the launch.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginBeforeActivity::class.java))
        }
    }

    /**
     * Created on the first WeChat tap and reused on later taps.
     */
    private var wxApi: IWXAPI? = null

    fun sendWechatAuth() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        }
        // The auth request is sent only when the WeChat client is installed. Otherwise the user
        // sees a toast and nothing is sent.
        if (wxApi?.isWXAppInstalled!!) {  //微信存在时才进行判断
            val req = SendAuth.Req()
            // snsapi_userinfo asks for the user's profile, and the state value is returned
            // unchanged with the auth response.
            req.scope = "snsapi_userinfo"
            req.state = "none"
            wxApi!!.sendReq(req)
        } else {
            ToastHelper.show(this, "您的设备未安装微信客户端")
        }
    }

    /**
     * EventBus--订阅登录成功事件
     *
     * @param event 收到的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusLoginListener(event: Any) {
        // The parameter type is Any, so every posted event reaches this method, but only a
        // LoginSuccessEvent closes the screen.
        if (event is LoginSuccessEvent) {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_login_before

    override fun initData() {
    }

    override fun initView() {
        Logger.v("initView()")
        StatusBarHelper.setLightStatusBar(this, true)
        StatusBarHelper.transparentStatusBar(this)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.login_wechat).setOnClickListener { sendWechatAuth() }
        findViewById<Button>(R.id.login_phone).setOnClickListener { LoginActivity.start(this) }
        findViewById<ImageView>(R.id.login_exit_imgv).setOnClickListener { finish() }
    }

}
