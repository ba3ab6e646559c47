/*
 * Receives WeChat payment results, shows a toast for the outcome and posts an EventBus event so
 * other screens can react. A pay response always finishes this activity.
 */
package com.wellenor.ewangshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.raldaro.toolslib.GlobalContext;
import com.wellenor.ewangshop.event.PayFailedEvent;
import com.wellenor.ewangshop.event.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The launch intent is handled right away, so a result that arrives on first start reaches
        // onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in line with the newest result before the SDK dispatches it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are acted on. Other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) { // 支付成功
                Toast.makeText(GlobalContext.INSTANCE.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PaySuccessEvent(GlobalContext.INSTANCE.getContext()));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { // 取消支付
                Toast.makeText(GlobalContext.INSTANCE.getContext(), "取消支付", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PayFailedEvent(GlobalContext.INSTANCE.getContext()));
            } else { // 支付失败
                Toast.makeText(GlobalContext.INSTANCE.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PayFailedEvent(GlobalContext.INSTANCE.getContext()));
            }

            finish();
        }
    }
}
