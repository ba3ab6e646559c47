package com.wellenor.ewangshop.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.base.UrlJumpHandler;
import com.wellenor.ewangshop.goodsshop.view.GoodsListActivity;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.search.view.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab, the classify tab and in-app links. */
public class HomeTest extends ShopTestBase {

    private static String started(Activity host) {
        Intent intent = nextStarted(host);
        // Intents without a component, like the share chooser, are reported by their action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void homeFloorsShowAndTheirTilesFollowTheirLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView floors = main.findViewById(R.id.home_rv);
        // Home content is loaded asynchronously; four floors mark it as ready.
        await(() -> floors.getAdapter() != null && floors.getAdapter().getItemCount() == 4);
        Screens.tapText(floors, "水果");
        Intent list = nextStarted(main);
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        // The "水果" tile opens the goods list for category "c11", passed as `uniqueFeatureId`.
        assertEquals("c11", list.getStringExtra("uniqueFeatureId"));
        Screens.tapText(main, "搜索商品");
        assertEquals(SearchActivity.class.getName(), started(main));
    }

    @Test
    public void classifyLevelsLeadToTheGoodsOfACategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_rb_classify);
        RecyclerView first = main.findViewById(R.id.classify_rv_first);
        RecyclerView second = main.findViewById(R.id.classify_rv_second);
        RecyclerView third = main.findViewById(R.id.classify_rv_third);
        // "柑橘" shows once the classify tab has loaded its first category's lower levels.
        await(() -> Screens.shows(main, "柑橘"));
        Screens.tapText(first, "服饰鞋包");
        // Picking a first-level category reloads the third list; "T恤" appearing marks the new
        // data.
        await(() -> Screens.withText(third, "T恤") != null);
        Screens.tapText(second, "女装");
        await(() -> Screens.withText(third, "连衣裙") != null);
        Screens.tapText(third, "连衣裙");
        // The third-level category "连衣裙" opens the goods list with its id "c221".
        assertEquals("c221", nextStarted(main).getStringExtra("uniqueFeatureId"));
    }

    @Test
    public void linksOpenTheirScreensAndAnUnknownOneNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://unknownPage?id=1", null);
        // An unknown page name starts nothing.
        assertNull(nextStarted(host));
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://goodsDetail?id=g3", null);
        assertEquals("g3", nextStarted(host).getStringExtra("goodsId"));
        // A value may hold "=" (base64 padding).
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://goodsDetail?id=Zzk=", null);
        // The id after the first "=" must arrive whole, including its trailing "=".
        assertEquals("Zzk=", nextStarted(host).getStringExtra("goodsId"));
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://shopDetail?id=s2&shopName=衣优品旗舰店", null);
        assertEquals("s2", nextStarted(host).getStringExtra("shopId"));
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://share?title=鲜果&url=x", null);
        assertEquals(Intent.ACTION_CHOOSER, started(host));
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://checkLogin?title=会员&url=page", null);
        // The login-gated link opens the login entry screen while nobody is logged in.
        assertEquals(LoginBeforeActivity.class.getName(), started(host));
        loginAs("13800000001", "abc123");
        // Fixing the stored user id makes the appended query predictable ("userId=1").
        prefs("USER_INFO").edit().putString("user_id", "1").commit();
        String page = server.url() + "h5/page";
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://checkLogin?title=会员&url=" + page, null);
        Intent web = nextStarted(host);
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // A page on the backend's host gets the user id and a token appended to its URL.
        assertTrue(web.getStringExtra("url").startsWith(page + "?userId=1&token="));
        // Another site's page gets neither.
        UrlJumpHandler.INSTANCE.handleUrl(host, "eshopaction://checkLogin?title=会员&url=https://other.example/page", null);
        // A page on another host is opened with its URL unchanged, so it receives neither the user
        // id nor the token.
        assertEquals("https://other.example/page", nextStarted(host).getStringExtra("url"));
    }
}
