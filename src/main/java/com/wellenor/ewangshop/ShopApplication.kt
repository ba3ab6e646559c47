package com.wellenor.ewangshop

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.raldaro.datalib.bean.ApiErrorEvent
import com.raldaro.datalib.bean.ErrorMessageEvent
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.message.MessageNotifier
import com.wellenor.ewangshop.message.ShopUserInfoProvider
import com.wellenor.ewangshop.message.template.CouponMsgClick
import com.wellenor.ewangshop.message.template.CouponMsgClickProvider
import com.wellenor.ewangshop.message.template.GoodsMessageProvider
import com.wellenor.ewangshop.message.template.GoodsMsg
import com.wellenor.ewangshop.message.template.GoodsMsgClick
import com.wellenor.ewangshop.message.template.GoodsMsgClickProvider
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.event.LoginSuccessEvent
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import com.wellenor.ewangshop.wxapi.WeChatPayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The application: registers the global context that the libraries read, the log output and the
 * IM, and shows the user what a failed request reports.
 */
class ShopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GlobalContext.instance.setContext(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        WeChatPayHelper.registerWeChatApp()
        EventBus.getDefault().register(this)
        initRongCloud()
    }

    /** The IM: notifications for received messages, shop names and avatars, the goods cards. */
    private fun initRongCloud() {
        RongIM.init(this)
        RongIM.setOnReceiveMessageListener(MessageNotifier())
        RongIM.setUserInfoProvider(ShopUserInfoProvider(), true)
        RongIM.registerMessageType(GoodsMsgClick::class.java)
        RongIM.registerMessageTemplate(GoodsMsgClickProvider())
        RongIM.registerMessageType(GoodsMsg::class.java)
        RongIM.registerMessageTemplate(GoodsMessageProvider())
        RongIM.registerMessageType(CouponMsgClick::class.java)
        RongIM.registerMessageTemplate(CouponMsgClickProvider())
        RongIM.getInstance().enableNewComingMessageIcon(true)
        RongIM.getInstance().enableUnreadMessageIcon(true)
        connectRongCloud()
    }

    /** The logged-in user's IM connection, with the rongyun token from login; the IM server is the backend. */
    private fun connectRongCloud() {
        val token = SpUtils.getInstance("USER_INFO").getString("user_rongyun_token", "")
        if (token.isEmpty()) return
        RongIM.setServerInfo(SpUtils.getInstance("CONFIG_INFO").getString("config_baseurl", ""), null)
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) = Logger.d("RongIM connected: $userId")
            override fun onError(errorCode: RongIMClient.ErrorCode) = Logger.e("RongIM connect: $errorCode")
            override fun onTokenIncorrect() = Logger.e("RongIM connect: token incorrect")
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) = connectRongCloud()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOut(event: LoginOutEvent) = RongIM.getInstance().logout()

    /** A response with a code other than 200. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApiError(event: ApiErrorEvent) {
        ToastUtils.show(event.msg)
    }

    /** A request that failed without a server code (network, timeout, HTTP status). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorMessage(event: ErrorMessageEvent) {
        ToastUtils.show(event.msg)
    }
}
