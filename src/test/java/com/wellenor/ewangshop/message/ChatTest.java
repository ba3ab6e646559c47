/*
 * Tests messaging over the IM kit. It covers the conversation list with a shop's last message and
 * unread count, opening a chat, sending a goods card from a goods detail, the card providers'
 * summaries and clicks, and notifications for incoming messages. Before each test, loginAndConnect
 * logs in, writes user info to the USER_INFO prefs and connects, so every test starts with an IM
 * session. Chat contents are counted with allWithText over the chat's list view. count settles the
 * screen before each pass, so await can poll it.
 */
package com.wellenor.ewangshop.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.message.template.GoodsMessageProvider;
import com.wellenor.ewangshop.message.template.GoodsMsg;
import com.wellenor.ewangshop.message.template.GoodsMsgClick;
import com.wellenor.ewangshop.message.template.GoodsMsgClickProvider;
import com.wellenor.ewangshop.message.view.MessageActivity;
import com.wellenor.ewangshop.message.view.SystemMsgActivity;
import com.wellenor.ewangshop.orders.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.ConversationActivity;

/** Chats with shops over the IM kit, whose server is the stand-in backend. */
public class ChatTest extends ShopTestBase {

    @Before
    public void loginAndConnect() {
        loginAs("13800000001", "abc123");
        // User id 1 here is the id that the notification test later sends its system message to.
        prefs("USER_INFO").edit().putString("user_id", "1").putString("user_head_pic_url", "").commit();
        connectIM();
    }

    /**
     * Walks depth-first and adds every TextView whose whole text equals the given text to found,
     * then returns found. Callers can count the matches or take one by its index in tree order.
     */
    private static List<View> allWithText(View root, String text, List<View> found) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) allWithText(((ViewGroup) root).getChildAt(i), text, found);
        }
        return found;
    }

    /**
     * Settles first so newly arrived messages are laid out, then counts matches inside the chat's
     * message list only.
     */
    private static int count(ConversationActivity chat, String text) {
        Screens.settle();
        return allWithText(chat.findViewById(android.R.id.list), text, new ArrayList<>()).size();
    }

    @Test
    public void theListOpensAChatWithTheShopsNameAndReadingClearsTheUnreadCount() {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity list = controller.get();
        // The shop's row appears once the list has loaded, showing its last message and an unread
        // count of 3.
        await(() -> Screens.shows(list, "鲜果小铺"));
        assertEquals("您好，新一批红富士今天到货", ((TextView) list.findViewById(R.id.msg_tv_content)).getText().toString());
        assertEquals("3", ((TextView) list.findViewById(R.id.redpoint_tv)).getText().toString());

        Screens.tapText(list, "鲜果小铺");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted(list)).setup().get();
        // Opening the chat shows the greeting once and the shop's name three times, and names the
        // apple goods once.
        await(() -> count(chat, "您好，新一批红富士今天到货") == 1 && count(chat, "鲜果小铺") == 3);
        assertEquals(1, count(chat, "烟台红富士苹果"));

        // Pausing and resuming the list makes it refresh; once the chat has been read, the red
        // point is hidden.
        controller.pause().resume();
        await(() -> list.findViewById(R.id.redpoint_tv).getVisibility() == View.GONE);
    }

    @Test
    public void aGoodsCardSentFromTheGoodsDetailOpensTheGoods() {
        // Opens goods g5 directly by an intent carrying its goodsId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "g5");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        await(() -> Screens.shows(detail, "不粘炒锅"));
        // The service link opens a chat with the goods' shop, titled with the shop's name and
        // showing the goods card once.
        click(detail, R.id.goodsdetail_tv_service);
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted(detail)).setup().get();
        assertEquals("家居生活馆", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());
        await(() -> count(chat, "不粘炒锅") == 1);

        // Tapping the card sends it, so the goods name then appears twice; the second match in
        // tree order is taken as the sent copy.
        Screens.tapText(chat, "不粘炒锅");
        await(() -> count(chat, "不粘炒锅") == 2);
        View sent = allWithText(chat.findViewById(android.R.id.list), "不粘炒锅", new ArrayList<>()).get(1);
        while (!sent.hasOnClickListeners()) sent = (View) sent.getParent();
        // The name's TextView has no listener itself, so the loop above climbs to the first
        // ancestor that has one, and that ancestor is clicked.
        sent.performClick();
        // Clicking the sent card starts GoodsDetailActivity with goodsId g5.
        Intent goods = nextStarted(chat);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g5", goods.getStringExtra("goodsId"));
    }

    @Test
    public void aCardsSummaryIsItsTitleAndACardWithoutGoodsOpensNothing() {
        // The title 不粘炒锅 is what both providers wrap in brackets for their summary.
        GoodsInfo info = new GoodsInfo("", "", "不粘炒锅", "199.00", "s3", "0");
        assertEquals("[不粘炒锅]", new GoodsMsgClickProvider().getContentSummary(GoodsMsgClick.obtain(info)).toString());
        assertEquals("[不粘炒锅]", new GoodsMessageProvider().getContentSummary(GoodsMsg.obtain(info)).toString());
        View card = new View(RuntimeEnvironment.getApplication());
        // With the info's first two fields empty, clicking the card starts no activity.
        new GoodsMessageProvider().onItemClick(card, 0, GoodsMsg.obtain(info), null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachIncomingTextIsNotifiedAndOpensItsScreen() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shop's greeting is notified under id 1001, titled as a chat message and opening
        // MainActivity.
        await(() -> shadowOf(manager).getNotification(1001) != null);
        Notification chat = shadowOf(manager).getNotification(1001);
        assertEquals("聊天消息", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您好，新一批红富士今天到货", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        // A system message sent to user 1 replaces the notification under the same id 1001. The
        // new one carries its own title and opens SystemMsgActivity.
        server.chat.systemSays("1", "您的订单已发货");
        await(() -> "您的订单已发货".equals(shadowOf(manager).getNotification(1001).extras.getString(Notification.EXTRA_TEXT)));
        Notification system = shadowOf(manager).getNotification(1001);
        assertEquals("系统消息", system.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SystemMsgActivity.class.getName(), shadowOf(system.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
