/*
 * Checks the toast text shown for each HTTP status that ErrorHandlingObserver maps, and for a
 * refused connection during a login. Toasts are matched with awaitToast, so each text must appear
 * after the previous one matched.
 */
package com.wellenor.ewangshop.account;

import com.raldaro.datalib.base.ErrorHandlingObserver;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** What a failed request shows the user, for each kind of failure ErrorHandlingObserver knows. */
public class ErrorPathsTest extends ShopTestBase {

    /**
     * Sends an HttpException with the given status and an empty body straight to an observer's
     * onError; onNext does nothing because no value is ever emitted.
     */
    private static void fail(int status) {
        new ErrorHandlingObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }
        }.onError(new HttpException(Response.error(status, ResponseBody.create(null, ""))));
    }

    @Test
    public void httpStatusesGetTheirTexts() {
        fail(401);
        awaitToast("未授权!");
        fail(404);
        awaitToast("请求的资源不存在!");
        fail(500);
        awaitToast("内部错误！");
    }

    @Test
    public void aRefusedConnectionIsReported() throws Exception {
        // Binds a free port and releases it at once, so nothing listens there and the login's
        // connection is refused.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Overrides the stub URL stored by startBackend before the login screen is built.
        prefs("CONFIG_INFO").edit().putString("config_baseurl", "http://127.0.0.1:" + port + "/").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_password, "abc123");
        click(login, R.id.login_btn_go);
        awaitToast("网络服务异常，请检查网络或重新加载！");
    }
}
