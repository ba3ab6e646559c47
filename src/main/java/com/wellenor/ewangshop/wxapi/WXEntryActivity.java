/*
 * Completes a WeChat sign-in once the WeChat app hands its authorization result back to this
 * activity. onNewIntent passes the intent to the SDK, which calls onResp. A granted auth code goes
 * to the app's login service, whose token is saved to the USER_INFO preferences. The response's
 * bind flag then chooses between fetching the member profile and opening BindPhoneActivity. A
 * second path trades a code directly with the WeChat OAuth endpoints over OkHttp and stores the
 * raw profile JSON before opening the same bind screen. One lazily created progress dialog is
 * shared by all of these steps.
 */
package com.wellenor.ewangshop.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.raldaro.datalib.base.ApiException;
import com.raldaro.datalib.base.ErrorHandlingObserver;
import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.toolslib.SpUtils;
import com.raldaro.toolslib.ToastUtils;
import com.raldaro.widgetlib.statusbar.StatusBarHelper;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.network.UserService;
import com.wellenor.ewangshop.event.LoginSuccessEvent;
import com.wellenor.ewangshop.login.view.BindPhoneActivity;
import com.wellenor.ewangshop.model.UserInfoBean;
import com.wellenor.ewangshop.model.UserLoginBean;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and used by onNewIntent to route incoming intents to this handler.
     */
    private IWXAPI api;
    /**
     * Holds the most recent auth code taken from a successful SendAuth response in onResp.
     */
    private String code = "";
    /**
     * Filled by the access-token response in requestAccessToken and then passed on to
     * requestUserInfo.
     */
    private String accessToken = "";
    private String openId = "";

    private ProgressDialog progressDialog;

    /**
     * Builds the dialog on first use and reuses it afterwards, so the later dismiss calls all act
     * on the same instance.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable by back press or by an outside touch, so it stays up until a network
            // callback dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("登录中，请稍后");
        }
        progressDialog.show();
    }

    private void loginWithCode(String code) {
        showLoadingDialog();
        UserService.Companion.getInstance().loginWithWxCode(code)
                .subscribe(new ErrorHandlingObserver<BaseBean<UserLoginBean>>(){
                    @Override
                    public void onNext(BaseBean<UserLoginBean> userLoginBeanBaseBean) {
                        // The token is saved before the bind flag is checked, so both branches run
                        // with the login token and the logged-in flag already stored.
                        if (200 == userLoginBeanBaseBean.getCode()) {
                            saveLoginToken(userLoginBeanBaseBean.getData().getToken(),userLoginBeanBaseBean.getData().getRyToken());
                            // A bind flag of "N" leads to the profile fetch. Any other value
                            // dismisses the dialog and goes to the bind-phone screen with the
                            // returned WeChat details.
                            if (userLoginBeanBaseBean.getData().isBindPhone().equals("N")) {
                                fetchUserInfo();
                            } else {
                                progressDialog.dismiss();
                                goToBindPhone(userLoginBeanBaseBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        progressDialog.dismiss();
                        // A toast appears only for an ApiException that carries a non-empty
                        // message. Other errors close the activity silently here before being
                        // passed to the base observer.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (!TextUtils.isEmpty(apiException.getErrorMsg())) {
                                ToastUtils.INSTANCE.show(apiException.getErrorMsg());
                            }
                        }
                        finish();
                        super.onError(e);
                    }
                });
    }



    /**
     * Exchanges the code for an access token and open id with a GET to the WeChat OAuth
     * access_token endpoint. It then chains into requestUserInfo from the OkHttp callback thread.
     */
    private void requestAccessToken(String code) {
        showLoadingDialog();
        //https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token");
        stringBuffer.append("?appid=");
        stringBuffer.append("YOUR_WECHAT_APP_ID");
        stringBuffer.append("&secret=");
        stringBuffer.append("YOUR_WECHAT_APP_SECRET");
        stringBuffer.append("&code=");
        stringBuffer.append(code);
        stringBuffer.append("&grant_type=authorization_code");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(stringBuffer.toString()).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is copied into a string before parsing.
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // getString throws JSONException when either key is missing, for example on an
                    // error reply. In that case the method returns before requestUserInfo is
                    // reached.
                    accessToken = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                requestUserInfo(accessToken, openId);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.INSTANCE.show("获取授权失败");
                progressDialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Fetches the WeChat profile for the token and open id, then keeps it only as raw JSON in
     * preferences.
     */
    private void requestUserInfo(String access_token, String openid) {
        Logger.v("微信登录获取用户信息：" + " openid:" + openid);
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Logger.v("微信登录获取用户信息："+res);
                // The entire response body is stored under wx_userinfo without parsing.
                // BindPhoneActivity is then started without extras.
                SpUtils.Companion.getInstance("USER_INFO").putString("wx_userinfo",res);
                progressDialog.dismiss();
                startActivity(new Intent(WXEntryActivity.this, BindPhoneActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Runs after the login token has been stored and retrieves the member profile.
     */
    private void fetchUserInfo() {
        UserService.Companion.getInstance().getUserInfo()
                .subscribe(new ErrorHandlingObserver<BaseBean<UserInfoBean>>(){
                    @Override
                    public void onNext(BaseBean<UserInfoBean> userInfoBeanBaseBean) {
                        // On code 200 the profile is saved and a LoginSuccessEvent is posted
                        // before finishing. On any other code with a non-empty message, that
                        // message is shown as a toast.
                        if (200==userInfoBeanBaseBean.getCode()) {
                            saveUserInfo(userInfoBeanBaseBean.getData());
                            progressDialog.dismiss();
                            ToastUtils.INSTANCE.show("登录成功");
                            EventBus.getDefault().post(new LoginSuccessEvent(getApplicationContext()));
                            finish();

                        } else if (!TextUtils.isEmpty(userInfoBeanBaseBean.getMsg())){
                            progressDialog.dismiss();
                            ToastUtils.INSTANCE.show(userInfoBeanBaseBean.getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.INSTANCE.show("登录异常请稍后再试~");
                        finish();
                        super.onError(e);
                    }
                });

    }

    private void goToBindPhone(UserLoginBean userLoginBean) {
        // Requires a non-null, non-empty open id. Otherwise no screen is opened and a retry-later
        // toast is shown.
        if (userLoginBean.getOpendId()!=null&&!userLoginBean.getOpendId().isEmpty()) {

            Intent intent = new Intent(this,BindPhoneActivity.class);
            intent.putExtra("wxOpendId",userLoginBean.getOpendId());
            intent.putExtra("wxHeadImgUrl",userLoginBean.getHeadImgUrl());
            intent.putExtra("wxNickName",userLoginBean.getNickName());
            startActivity(intent);
            finish();
        } else {
            ToastUtils.INSTANCE.show("信息获取失败，请稍后再试~");
            finish();
        }
    }

    private void saveLoginToken(String token,String ryToken) {
        // A null or empty token returns early, so neither token is written and the logged-in flag
        // stays unset.
        if (token == null||token.isEmpty()) {
            return;
        }
        SpUtils spUtils = SpUtils.Companion.getInstance("USER_INFO");
        if (!TextUtils.isEmpty(token)) {
            spUtils.putString("user_token", token);
        }
        // The second token is optional and is written only when it is non-empty.
        if (!TextUtils.isEmpty(ryToken)) {
            spUtils.putString("user_rongyun_token", ryToken);
        }
        spUtils.putBoolean("user_is_login",true);
    }

    /**
     * Each profile field is written only when non-empty. An empty value from the server leaves any
     * previously stored value in place.
     */
    private void saveUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        SpUtils spUtils = SpUtils.Companion.getInstance("USER_INFO");
        if (!TextUtils.isEmpty(userInfoBean.getMemId())) {
            spUtils.putString("user_id", userInfoBean.getMemId());
        }
        if (!TextUtils.isEmpty(userInfoBean.getMemPortrait())) {
            spUtils.putString("user_head_pic_url", userInfoBean.getMemPortrait());
        }
        if (!TextUtils.isEmpty(userInfoBean.getMemNickname())) {
            spUtils.putString("user_petname", userInfoBean.getMemNickname());
        }
        if (!TextUtils.isEmpty(userInfoBean.getMemPhone())) {
            spUtils.putString("user_phone", userInfoBean.getMemPhone());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        setContentView(R.layout.activity_wx_entry);
        StatusBarHelper.setStatusBarMode(this,true);
        StatusBarHelper.applyStatusBar(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so that getIntent returns this latest callback intent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are handled here; share and other SDK responses go to the
        // superclass. Each error code finishes the activity, and ERR_OK continues only when it
        // carries a non-empty code.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) { // 微信登录
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.INSTANCE.show("已拒绝授权");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.INSTANCE.show("已取消授权");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type check above limits this branch to auth
                    // responses.
                    code = ((SendAuth.Resp)baseResp).code;
                    if (!TextUtils.isEmpty(code)) {
                        loginWithCode(code);
                    } else {
                        ToastUtils.INSTANCE.show("登录异常请稍后再试~");
                        finish();
                    }
                    break;
                default:
                    finish();
            }
        } else { // 其他回调交给父类处理
            super.onResp(baseResp);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
