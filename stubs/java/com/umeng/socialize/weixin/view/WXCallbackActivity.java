/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the base of
 * the app's WeChat callback activity (<package>.wxapi.WXEntryActivity). As the SDK's does, it
 * hands the intent WeChat launched it with to onReq/onResp through the WeChat SDK; later intents
 * (onNewIntent) are left to the subclass. A response the subclass passes up (there is no share
 * SDK behind it) ends the activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatching needs no app id; an intent that does not come from WeChat is ignored.
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
