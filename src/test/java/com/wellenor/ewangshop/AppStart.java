package com.wellenor.ewangshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellenor.ewangshop.splash.view.SplashActivity;
import com.wellenor.ewangshop.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StubServer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Starts the stand-in backend (stubs/server) and points the app's base URL setting at it, then
 * starts the app the way its host does, under Robolectric: SplashActivity from the launcher intent,
 * then every activity that the app starts, printing each screen (activity, and the texts it shows
 * with the ids of its views). The user's part is read from standard input, one line each:
 * tap ID|TEXT, longpress ID|TEXT, type ID TEXT (ID|TEXT#N: the N-th such view, as printed), copy TEXT, swipe, allow, pick FILE, start .ACTIVITY [KEY=VALUE...], back, sms PHONE
 * (the code the backend sent), wechat OPENID (the WeChat app's answer when its user agrees to log in
 * with that account of the stand-in WeChat), quit. The screen is tall enough for a page of list rows.
 * Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppStart {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private StubServer server;
    private int toasts;
    /** The last intent that no activity of the app answers. */
    private Intent outside;
    /** Activities started for a result, with the intent that started each. */
    private final Map<Activity, Intent> forResult = new IdentityHashMap<>();
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean printed;
    /** Rx tasks (requests among them) running on other threads now. */
    private final AtomicInteger running = new AtomicInteger();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
        server = new StubServer().start(0);
        app.getSharedPreferences("CONFIG_INFO", Context.MODE_PRIVATE).edit()
                .putString("config_baseurl", server.url()).putString("config_url_h5", server.url() + "h5/").commit();
        System.out.println("stand-in backend at " + server.url());
        start(new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                act(line.trim());
            } catch (RuntimeException e) {
                System.out.println("  ! " + e);
            }
            printed = false;
            settle();
            if (!printed) print();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void act(String line) {
        String[] words = line.split(" ", 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : top().getWindow().getDecorView();
        switch (words[0]) {
            case "tap":
                WebView web = first(root, WebView.class);
                String href = web == null ? null : find(LINK, page(web), line.substring(4));
                if (href != null) {
                    follow(web, href);
                    break;
                }
                View target = find(root, line.substring(4));
                // A touch that the view does not take goes to the nearest clickable parent (a list row).
                for (View up = target; !target.isClickable() && up.getParent() instanceof View; ) {
                    up = (View) up.getParent();
                    if (up.isClickable()) target = up;
                }
                target.performClick();
                break;
            case "longpress":
                View pressed = find(root, line.substring(10));
                // As a finger: the nearest long-clickable parent (a list row) takes a press on its text.
                while (!pressed.isLongClickable() && pressed.getParent() instanceof View) pressed = (View) pressed.getParent();
                pressed.performLongClick();
                break;
            case "type":
                ((EditText) find(root, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "swipe":
                ViewPager pager = first(root, ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "copy":
                // As if the user copied the text in another app.
                ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(android.content.ClipData.newPlainText("text", line.substring(5)));
                break;
            case "sms":
                System.out.println("  sms to " + words[1] + ": " + server.smsCode(words[1]));
                break;
            case "wechat":
                start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = server.wechatAuthCode(words[1]);
                ((WXEntryActivity) top()).onResp(resp);
                break;
            case "pick":
                // The system picker's answer to the last request that went outside the app.
                shadowOf(top()).receiveResult(outside, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(new java.io.File(words[1]))));
                break;
            case "allow":
                // "Allow" in the system's permission dialog.
                ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                shadowOf(top().getApplication()).grantPermissions(asked.requestedPermissions);
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                break;
            case "start":
                // As "adb shell am start -n" with string extras, for an activity that no screen opens.
                String[] parts = line.split(" ");
                Application app = RuntimeEnvironment.getApplication();
                Intent intent = new Intent().setClassName(app, parts[1].startsWith(".") ? app.getPackageName() + parts[1] : parts[1]);
                for (int k = 2; k < parts.length; k++) {
                    String[] extra = parts[k].split("=", 2);
                    intent.putExtra(extra[0], extra[1]);
                }
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "back":
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                else top().onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("tap ID|TEXT, longpress ID|TEXT, type ID TEXT, copy TEXT, swipe, allow, pick FILE, start .ACTIVITY [KEY=VALUE...], back, sms PHONE, wechat OPENID or quit");
        }
    }

    /** Runs what the app posted (until no request is under way) and follows started activities. */
    private void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 30; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the app's clock runs too
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The same start in the list that keeps request codes.
                ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                Activity before = top();
                start(next);
                if (asked != null && asked.requestCode >= 0 && top() != before) forResult.put(top(), next);
                quiet = 0;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity gone = stack.remove(i).pause().stop().destroy().get();
                    Intent asked = forResult.remove(gone);
                    if (i == stack.size() && i > 0) {
                        ActivityController<? extends Activity> back = stack.get(i - 1).restart();
                        if (asked != null) {
                            shadowOf(back.get()).receiveResult(asked, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                        }
                        back.resume();
                    }
                    quiet = 0;
                }
            }
            Thread.sleep(50);
            quiet = running.get() > 0 ? 0 : quiet + 1;
        }
    }

    private void start(Intent intent) {
        ResolveInfo resolved = intent.getComponent() != null ? null
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && resolved == null) {
            System.out.println("  (outside the app: " + intent + ")");
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && shared != null) {
                System.out.println("  shared: " + shared.getStringExtra(Intent.EXTRA_TEXT));
            }
            outside = intent;
            return;
        }
        String name = resolved != null ? resolved.activityInfo.name : intent.getComponent().getClassName();
        if (launchMode(name) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            print();
            printed = true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int launchMode(String name) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            return app.getPackageManager().getActivityInfo(
                    new android.content.ComponentName(app, name), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void print() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(posted)) {
                System.out.println("  notification: " + posted.extras.get(Notification.EXTRA_TITLE) + " / " + posted.extras.get(Notification.EXTRA_TEXT));
            }
        }
        if (top() == null) {
            System.out.println("== (no screen: the app has closed)");
            return;
        }
        WebView web = first(top().getWindow().getDecorView(), WebView.class);
        if (web != null && shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        }
        System.out.println("== " + top().getClass().getSimpleName());
        print(top().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Robolectric's WebView draws nothing: the page is fetched here instead, and its text and
     * links are printed; a tap on a link goes to the web view's client as a click on it does.
     */
    private static final Pattern LINK = Pattern.compile("<a href=\"([^\"]*)\"[^>]*>(.*?)</a>");
    private static final Pattern REFRESH = Pattern.compile("http-equiv=\"refresh\" content=\"\\d+;url=([^\"]+)\"");

    private static String page(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) return "";
        try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** The first group of the match whose second group is text (any match when text is null). */
    private static String find(Pattern pattern, String html, String text) {
        for (Matcher m = pattern.matcher(html); m.find(); ) {
            if (text == null || text.equals(m.group(2))) return m.group(1);
        }
        return null;
    }

    private static void follow(WebView web, String href) {
        String to = java.net.URI.create(shadowOf(web).getLastLoadedUrl()).resolve(href).toString();
        if (shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to)) return;
        web.loadUrl(to);
        String refresh = find(REFRESH, page(web), null);
        if (refresh != null) follow(web, refresh);
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            String html = page((WebView) view);
            String words = LINK.matcher(html).replaceAll("").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
            if (!words.isEmpty()) System.out.println("  (page) " + words);
            for (Matcher m = LINK.matcher(html); m.find(); ) System.out.println("  [link] " + m.group(2));
        }
        String id = id(view);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty() || id != null) {
                System.out.println("  " + (id != null ? "[" + id + "] " : "") + shown.replace("\n", " / "));
            }
        } else if (id != null && view.getTag() instanceof com.bumptech.glide.request.SingleRequest) {
            // A picture that Glide loads: its address.
            Object request = view.getTag();
            System.out.println("  [" + id + "] (picture " + org.robolectric.util.ReflectionHelpers.getField(request, "model") + ")");
        } else if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            // A picture that the app drew (a bitmap): its size.
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
            System.out.println("  " + (id != null ? "[" + id + "] " : "") + "(picture " + bitmap.getWidth() + "×" + bitmap.getHeight() + ")");
        } else if (id != null && view.isClickable()) {
            System.out.println("  [" + id + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static String id(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) return null;
        return view.getResources().getResourceEntryName(view.getId());
    }

    /** The visible view whose id name or text is [key]; with a trailing #N, the N-th of them as printed. */
    private static View find(View root, String key) {
        java.util.regex.Matcher numbered = java.util.regex.Pattern.compile("(.*)#(\\d+)").matcher(key);
        int n = numbered.matches() ? Integer.parseInt(numbered.group(2)) : 1;
        List<View> found = new ArrayList<>();
        collect(root, numbered.matches() ? numbered.group(1) : key, found);
        if (n < 1 || n > found.size()) throw new IllegalArgumentException("nothing shows " + key);
        return found.get(n - 1);
    }

    private static void collect(View view, String key, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (key.equals(id(view)) || view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), key, found);
        }
    }

    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
