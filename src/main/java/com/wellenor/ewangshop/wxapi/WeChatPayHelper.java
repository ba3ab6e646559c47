/*
 * Asks the app server to create a payment and hands the server's signed order to the WeChat SDK.
 * registerWeChatApp sets up the shared static api; sendPayRequest then calls the pay repository,
 * decodes the returned pay info into JSON, maps it onto a PayReq and sends it. Server or network
 * errors post a PayFailedEvent. The payment result itself arrives later through WeChat's pay
 * callback, not through this class.
 */
package com.wellenor.ewangshop.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.raldaro.datalib.base.ApiException;
import com.raldaro.datalib.base.ErrorHandlingObserver;
import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.toolslib.GlobalContext;
import com.raldaro.toolslib.ToastUtils;
import com.wellenor.ewangshop.network.PayOrderRepository;
import com.wellenor.ewangshop.event.PayFailedEvent;
import com.wellenor.ewangshop.model.PayOrderBean;
import com.wellenor.ewangshop.model.WeChatPayBean;
import com.wellenor.ewangshop.model.api.ApiPayBean;
import com.wellenor.ewangshop.util.PayInfoDecoder;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付
 */
public class WeChatPayHelper {

    /**
     * Set only by registerWeChatApp. sendPayRequest uses it, so registration has to run first.
     */
    private static IWXAPI api;

    /**
     * 注册支付APP
     */
    public static void registerWeChatApp() {
        // The api is built on the global context rather than an activity, so it outlives any
        // single screen. registerApp uses the same app id as the factory call.
        api = WXAPIFactory.createWXAPI(GlobalContext.INSTANCE.getContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 向服务端发送支付请求
     */
    public static void sendPayRequest(Activity activity, ApiPayBean payBean, Boolean isGoImmediatePayment) {
        // isGoImmediatePayment is passed to the repository unchanged. onNext does not check the
        // response code before reading the data.
        PayOrderRepository.Companion.getInstance().pay(payBean, isGoImmediatePayment).subscribe(new ErrorHandlingObserver<BaseBean<PayOrderBean>>() {
            @Override
            public void onNext(BaseBean<PayOrderBean> response) {
                try {
                    // PayInfoDecoder turns the server's pay info into bytes, which are read as
                    // UTF-8 JSON and parsed by Gson into WeChatPayBean.
                    String json = new String(PayInfoDecoder.decode(response.getData().getPayInfo()), "UTF-8");
                    WeChatPayBean weChatPayBean = new Gson().fromJson(json, WeChatPayBean.class);

                    // Each PayReq field is copied one to one from the decoded bean.
                    PayReq request = new PayReq();
                    request.appId = weChatPayBean.getAppid();
                    request.partnerId = weChatPayBean.getPartnerid();
                    request.prepayId = weChatPayBean.getPrepayid();
                    request.packageValue = weChatPayBean.getPackage();
                    request.nonceStr = weChatPayBean.getNoncestr();
                    // PayReq takes the timestamp as text, for example 1700000000 becomes
                    // "1700000000".
                    request.timeStamp = String.valueOf(weChatPayBean.getTimestamp());
                    request.sign = weChatPayBean.getSign();
                    api.sendReq(request);
                } catch (UnsupportedEncodingException e) {
                    // On this path nothing is sent to WeChat and no PayFailedEvent is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // The parent handler runs first. The activity is used only as the context of the
                // failure event.
                super.onError(e);
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (!TextUtils.isEmpty(apiException.getErrorMsg())) {
                        ToastUtils.INSTANCE.show(apiException.getErrorMsg());
                    }
                }
                // Posted for every error, after any toast for an ApiException message.
                EventBus.getDefault().post(new PayFailedEvent(activity));
            }
        });
    }
}
