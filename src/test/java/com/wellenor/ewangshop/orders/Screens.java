package com.wellenor.ewangshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.model.OrderBean;
import com.wellenor.ewangshop.model.api.ApiAddOrderBean;
import com.wellenor.ewangshop.model.api.GoodsDetail;
import com.wellenor.ewangshop.model.api.OrderAddDto;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.Consumer;

/** What the order and address tests do on screens: find and tap texts, confirm dialogs, follow intents. */
public final class Screens {
    private Screens() {
    }

    /** The web page at the address, as a web view loads it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Lets pending layout passes and short delays run, so lists show their rows. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        settle();
        return withText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text, or the nearest enclosing view that reacts to taps (a list row). */
    public static void tapText(View root, String text) {
        settle();
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The open dialog's root view. */
    public static View dialog() {
        settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the confirm button of the open two-button dialog. */
    public static void confirm() {
        dialog().findViewById(R.id.dialoghelper_btn_right).performClick();
    }

    /** Opens the screen the intent names, checking it is of that type. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that starter starts from a host screen, as its callers start it. */
    public static <T extends Activity> T launch(Class<T> type, Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return open(shadowOf(host).getNextStartedActivity(), type);
    }

    /** A buy-now order of some goods of a shop, as a goods page asks for its preview. */
    public static ApiAddOrderBean buyNow(String shopId, String goodsId, String propertyId, int num) {
        GoodsDetail goods = new GoodsDetail();
        goods.setGoodsId(goodsId);
        goods.setGoodsPropertyId(propertyId);
        goods.setNum(num);
        OrderAddDto shop = new OrderAddDto();
        shop.setShopId(shopId);
        shop.setGoodsDetails(Collections.singletonList(goods));
        ApiAddOrderBean bean = new ApiAddOrderBean();
        bean.setOrderAddDtos(Collections.singletonList(shop));
        return bean;
    }

    /** The write-order screen for the preview of the bean, as a buy-now caller opens it. */
    public static WriteOrderActivity checkout(ApiAddOrderBean bean) {
        return launch(WriteOrderActivity.class, host -> WriteOrderActivity.WriteOrderLauncher.start(host,
                ApiHolder.INSTANCE.getBaseApiService().createPreOrder(bean).blockingFirst().getData(), null, null, null));
    }

    /** The order as the backend reports it to the logged-in user. */
    public static OrderBean order(String orderId) {
        return ApiHolder.INSTANCE.getBaseApiService().getOrder(orderId).blockingFirst().getData();
    }
}
