package com.wellenor.ewangshop

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.raldaro.datalib.bean.ApiErrorEvent
import com.raldaro.datalib.bean.ErrorMessageEvent
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.message.MessageNotifier
import com.wellenor.ewangshop.message.ShopUserInfoProvider
import com.wellenor.ewangshop.message.template.CouponMsgClick
import com.wellenor.ewangshop.message.template.CouponMsgClickProvider
import com.wellenor.ewangshop.message.template.GoodsMessageProvider
import com.wellenor.ewangshop.message.template.GoodsMsg
import com.wellenor.ewangshop.message.template.GoodsMsgClick
import com.wellenor.ewangshop.message.template.GoodsMsgClickProvider
import io.rong.imkit.RongIM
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
    }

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
