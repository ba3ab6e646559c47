/*
 * Drives the mine tab of the main screen and the screens it opens. Each test builds MainActivity
 * and clicks the tab's radio button. It then reads counters and the nickname, or follows a row
 * click to the next started activity through Screens.open. Checks go past the UI to the backend
 * through the API service, to the fake server's profile records, and to the "USER_INFO" shared
 * preferences where the app keeps the user id and portrait address. The about and version tests
 * run without logging in; the version tests change the installed versionName through the package
 * manager shadow.
 */
package com.wellenor.ewangshop.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.mine.view.AboutOurActivity;
import com.wellenor.ewangshop.mine.view.FeedBackActivity;
import com.wellenor.ewangshop.mine.view.PetNameActivity;
import com.wellenor.ewangshop.mine.view.SMMActivity;
import com.wellenor.ewangshop.orders.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The mine tab's counters and the profile screens it opens. */
public class ProfileTest extends ShopTestBase {

    /**
     * Builds a fresh main screen each call, so every test starts from the mine tab's first load.
     */
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_mine);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row on the mine tab and opens the screen it started, asserting that screen's type.
     */
    private static <T extends Activity> T openFromRow(MainActivity main, int row, Class<T> type) {
        click(main, row);
        return Screens.open(nextStarted(main), type);
    }

    @Test
    public void mineTabCountsTheUsersOrdersByState() {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        // Only the first counter is awaited; the other three are read at once, so they must be
        // filled no later than the pay counter. The seeded account has exactly one order in each
        // state.
        await(() -> "待付款 1".equals(text(main, R.id.mine_tv_count_pay)));
        assertEquals("待发货 1", text(main, R.id.mine_tv_count_deliver));
        assertEquals("待收货 1", text(main, R.id.mine_tv_count_receive));
        assertEquals("已完成 1", text(main, R.id.mine_tv_count_finished));
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheMineTab() {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        await(() -> "小王".equals(text(main, R.id.mine_tv_nickname)));
        PetNameActivity petName = openFromRow(main, R.id.mine_tv_petname, PetNameActivity.class);
        assertEquals("小王", text(petName, R.id.petname_et));
        // The surrounding spaces are typed on purpose: the saved and displayed nickname is the
        // trimmed "王小二". The toolbar title works as the save button.
        type(petName, R.id.petname_et, " 王小二 ");
        petName.getToolbarHelper().getTitle().performClick();
        awaitToast("修改成功");
        assertTrue(petName.isFinishing());
        await(() -> "王小二".equals(text(main, R.id.mine_tv_nickname)));
        assertEquals("王小二", ApiHolder.INSTANCE.getBaseApiService().getUserInfo().blockingFirst().getData().getMemNickname());
    }

    @Test
    public void nicknameMustHaveTwoCharacters() {
        loginAs("13800000001", "abc123");
        PetNameActivity petName = Robolectric.buildActivity(PetNameActivity.class).setup().get();
        // Two spaces count as no nickname at all, and a single character is too short. Neither
        // attempt reaches the backend, which still holds "小王".
        type(petName, R.id.petname_et, "  ");
        petName.getToolbarHelper().getTitle().performClick();
        assertEquals("您还未填写昵称哦～", ShadowToast.getTextOfLatestToast());
        type(petName, R.id.petname_et, "王");
        petName.getToolbarHelper().getTitle().performClick();
        assertEquals("昵称最少要两个字符哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("小王", ApiHolder.INSTANCE.getBaseApiService().getUserInfo().blockingFirst().getData().getMemNickname());
    }

    @Test
    public void pickedPictureIsUploadedAndBecomesThePortrait() throws Exception {
        loginAs("13800000001", "abc123");
        // Granting the permissions lets the avatar click go straight to the content picker instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = mineTab();
        click(main, R.id.mine_tv_avatar);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, '\r', '\n', 7};
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), picture);
        // The picked file is returned as the picker's result. The upload finishes once the
        // portrait address appears in preferences.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> !prefs("USER_INFO").getString("user_head_pic_url", "").isEmpty());

        String url = prefs("USER_INFO").getString("user_head_pic_url", "");
        // The stored address must point at the fake server, match the backend's portrait, and
        // serve back the same bytes that were picked.
        assertTrue(url, url.startsWith(server.url()));
        assertEquals(url, ApiHolder.INSTANCE.getBaseApiService().getUserInfo().blockingFirst().getData().getMemPortrait());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picture, readAll(in));
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void feedbackIsKeptForTheUser() {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        FeedBackActivity feedback = openFromRow(main, R.id.mine_tv_feedback, FeedBackActivity.class);
        type(feedback, R.id.feedback_et_content, "配送太慢了");
        // "配送太慢了" has 5 characters, so the counter reads 5 out of the 200 limit.
        assertEquals("5/200", text(feedback, R.id.feedback_tv_content_length));
        click(feedback, R.id.feedback_bt_go);
        awaitToast("提交成功");
        assertTrue(feedback.isFinishing());
        // The server keeps exactly one entry for the account, with the text as typed.
        assertEquals(Collections.singletonList("配送太慢了"), server.profile.feedbackOf("13800000001"));
    }

    @Test
    public void blankFeedbackIsRefused() {
        loginAs("13800000001", "abc123");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Whitespace-only feedback is refused on the device, so nothing reaches the server.
        type(feedback, R.id.feedback_et_content, "   ");
        click(feedback, R.id.feedback_bt_go);
        assertEquals("您还未填写任何意见哦～", ShadowToast.getTextOfLatestToast());
        assertTrue(server.profile.feedbackOf("13800000001").isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() {
        AboutOurActivity about = openFromRow(mineTab(), R.id.mine_tv_about, AboutOurActivity.class);
        assertEquals("v1.0.0", text(about, R.id.aboutour_tv_version));
        click(about, R.id.aboutour_rl_user_agreement);
        // The user agreement intent is opened as a web view screen; the privacy agreement intent,
        // below, is only inspected for its "url" extra.
        assertEquals("http://word.mall.example/C_userLicense.html", Screens.open(nextStarted(about), BaseWebViewActivity.class)
                .getIntent().getStringExtra("url"));
        click(about, R.id.aboutour_rl_secret_agreement);
        assertEquals("http://word.mall.example/C_secretLicense.html", nextStarted(about).getStringExtra("url"));
    }

    @Test
    public void newerVersionOffersItsDownload() {
        MainActivity main = mineTab();
        click(main, R.id.mine_tv_update);
        // The update check is asynchronous, so the test waits until its dialog is showing. The
        // server offers version 1.1.0 here.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String message = ((TextView) inDialog(R.id.widget_dialog_message)).getText().toString();
        assertTrue(message, message.startsWith("发现新版本 v1.1.0"));
        inDialog(R.id.widget_dialog_confirm).performClick();
        // Confirming starts a view intent whose data is the download address.
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.mall.example/ewangshop-1.1.0.apk", download.getDataString());
    }

    @Test
    public void sameOrNewerInstalledVersionIsTheLatest() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Both an equal version and "1.10" must be reported as the latest, so the comparison
        // treats "1.10" as at least "1.1.0".
        for (String installed : new String[]{"1.1.0", "1.10"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(packageName).versionName = installed;
            // The same toast is not shown again within its two seconds.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            // A new main screen is built on each pass, so the check reads the versionName just
            // written.
            click(mineTab(), R.id.mine_tv_update);
            awaitToast("当前已是最新版本");
        }
    }

    @Test
    public void inviteShowsTheShareLinkAsQrCodeAndSharesIt() throws Exception {
        loginAs("13800000001", "abc123");
        MainActivity main = mineTab();
        // The invite link needs the user id, so the test waits until login data has filled it in
        // preferences.
        await(() -> !prefs("USER_INFO").getString("user_id", "").isEmpty());
        SMMActivity smm = openFromRow(main, R.id.mine_tv_invite, SMMActivity.class);
        String link = ApiHolder.INSTANCE.buildShareUrl("1", "小王");
        Bitmap qr = ((BitmapDrawable) ((ImageView) smm.findViewById(R.id.smm_iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR image's pixels are decoded with ZXing and must give back exactly the share link
        // built from user id "1" and nickname "小王".
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        click(smm, R.id.smm_btn_invite);
        // The invite button starts a chooser; the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent shared = nextStarted(smm).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title line, the commission line and the link, joined by newlines.
        assertEquals("邀请赚佣金\n邀请好友下单得佣金,最高得商品金额20%！！！\n" + link, shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
