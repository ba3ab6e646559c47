package com.wellenor.ewangshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellenor.ewangshop.event.LoginSuccessEvent;
import com.wellenor.ewangshop.model.UserLoginBean;
import com.wellenor.ewangshop.model.api.ApiUserLoginBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import io.rong.imkit.RongIM;

/**
 * Runs each test against a fresh stand-in backend on loopback, with the app's base URL setting
 * (CONFIG_INFO config_baseurl) pointed at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected StubServer server;
    /** Toasts of this test that an awaitToast has already passed over. */
    private static int toastsSeen;

    @Before
    public void startBackend() throws Exception {
        toastsSeen = 0;
        server = new StubServer().start(0);
        prefs("CONFIG_INFO").edit().putString("config_baseurl", server.url()).putString("config_url_h5", server.url() + "h5/").commit();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        // Timers (the code countdowns) of one test must not tick into the next.
        Schedulers.shutdown();
        Schedulers.start();
        // Screens of one test must not receive the events of the next.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a toast with the text, shown since the last one awaited (a reply's toast may come after it). */
    protected static void awaitToast(String text) {
        await(() -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (int i = toastsSeen; i < shown.size(); i++) {
                if (text.equals(toastText(shown.get(i)))) {
                    toastsSeen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(Shadow.extract(toast));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** A view of the dialog shown last (the confirm, input and password dialogs). */
    protected static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the seeded user in through the backend, as a finished login leaves USER_INFO. */
    protected void loginAs(String phone, String password) {
        ApiUserLoginBean bean = new ApiUserLoginBean();
        bean.setMemPhone(phone);
        bean.setMemPassword(password);
        bean.setVerificationcode("");
        UserLoginBean login = ApiHolder.INSTANCE.getBaseApiService().login(bean).blockingFirst().getData();
        prefs("USER_INFO").edit().putString("user_token", login.getToken()).putBoolean("user_is_login", true)
                .putString("user_rongyun_token", login.getRyToken()).putString("user_phone", phone).commit();
    }

    /** Connects the logged-in user's IM, as the app does after a login. */
    protected static void connectIM() {
        EventBus.getDefault().post(new LoginSuccessEvent(RuntimeEnvironment.getApplication()));
        await(() -> RongIM.getInstance().getCurrentUserId() != null);
    }
}
