/*
 * Stand-in backend (see StubServer) in place of the IM server: each member's conversations (groups
 * with shops, private chats, the system's) and the messages not yet fetched by the member's IM kit
 * (stubs/java/io/rong), which connects with the rongyun token ("ry" + login token). Shops' messages
 * come through shopSays (and messages.json "chats"), system ones through systemSays.
 */
package backend;

import backend.StubServer.Fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chat {
    static class Msg {
        String conversationType, targetId, senderUserId, objectName, content;
        long sentTime;
    }

    static class Conversation {
        String conversationType, targetId, conversationTitle, portraitUrl;
        int unreadMessageCount;
        Msg latestMessage;
        final transient List<Msg> messages = new ArrayList<>();
    }

    /** A seeded shop message: content is the encoded message of type objectName. */
    static class Said {
        String memId, shopsId, objectName, content;
    }

    List<Said> chats = new ArrayList<>();

    private transient StubServer server;
    private final transient Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final transient Map<String, List<Msg>> incoming = new HashMap<>();
    private transient long clock;

    static Chat register(StubServer server) {
        Chat chat = new Gson().fromJson(StubServer.resource("messages.json"), Chat.class);
        chat.server = server;
        for (Said said : chat.chats) chat.shopSays(said.memId, said.shopsId, said.objectName, said.content);
        server.route("POST", "im/connect", call -> chat.user(call).memId);
        server.route("GET", "im/receive", call -> {
            List<Msg> fetched = chat.incoming.remove(chat.user(call).memId);
            return fetched == null ? new ArrayList<>() : fetched;
        });
        server.route("POST", "im/send", call -> {
            Store.User user = chat.user(call);
            String type = call.required("conversationType", "会话类型有误");
            String targetId = call.required("targetId", "会话不存在");
            Conversation conversation = chat.conversations(user.memId).get(type + "/" + targetId);
            if (conversation == null && "PRIVATE".equals(type)) {
                Catalog.Shop shop = server.catalog.shop(targetId);
                conversation = chat.conversation(user.memId, type, targetId, shop.shopsName, shop.shopsPortrait);
            }
            if (conversation == null) throw new Fail(404, "会话不存在");
            Msg msg = chat.add(conversation, user.memId, call.required("objectName", "消息类型有误"), call.optional("content"));
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("sentTime", msg.sentTime);
            return sent;
        });
        server.route("GET", "im/conversations", call -> {
            List<Conversation> list = new ArrayList<>(chat.conversations(chat.user(call).memId).values());
            list.removeIf(conversation -> conversation.latestMessage == null);
            list.sort(Comparator.comparingLong((Conversation conversation) -> conversation.latestMessage.sentTime).reversed());
            return list;
        });
        server.route("GET", "im/messages", call -> {
            Conversation conversation = chat.conversations(chat.user(call).memId)
                    .get(call.required("conversationType", "会话类型有误") + "/" + call.required("targetId", "会话不存在"));
            if (conversation == null) return new ArrayList<>();
            int count = Integer.parseInt(call.required("count", "count"));
            return conversation.messages.subList(Math.max(0, conversation.messages.size() - count), conversation.messages.size());
        });
        server.route("POST", "im/read", call -> {
            Conversation conversation = chat.conversations(chat.user(call).memId)
                    .get(call.required("conversationType", "会话类型有误") + "/" + call.required("targetId", "会话不存在"));
            int read = conversation == null ? 0 : conversation.unreadMessageCount;
            if (conversation != null) conversation.unreadMessageCount = 0;
            return read;
        });
        return chat;
    }

    /** The chat group of the member with the shop, named after the shop (its id is what message/group answers). */
    String group(String memId, Catalog.Shop shop) {
        String groupId = "group_" + memId + "_" + shop.shopsId;
        conversation(memId, "GROUP", groupId, shop.shopsName, shop.shopsPortrait);
        return groupId;
    }

    /** A text from the shop in its group with the member, as the shop's staff would send it. */
    public void shopSays(String memId, String shopsId, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        synchronized (server.store) {
            shopSays(memId, shopsId, "RC:TxtMsg", content.toString());
        }
    }

    /** A system text to the member (RongCloud's system conversation). */
    public void systemSays(String memId, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        synchronized (server.store) {
            arrive(memId, conversation(memId, "SYSTEM", "system", "系统消息", ""), "system", "RC:TxtMsg", content.toString());
        }
    }

    private void shopSays(String memId, String shopsId, String objectName, String content) {
        Catalog.Shop shop = server.catalog.shop(shopsId);
        arrive(memId, conversations(memId).get("GROUP/" + group(memId, shop)), shop.shopsId, objectName, content);
    }

    /** A message from another party: unread until the member reads the conversation, and waiting to be fetched. */
    private void arrive(String memId, Conversation conversation, String senderUserId, String objectName, String content) {
        Msg msg = add(conversation, senderUserId, objectName, content);
        conversation.unreadMessageCount++;
        incoming.computeIfAbsent(memId, id -> new ArrayList<>()).add(msg);
    }

    private Msg add(Conversation conversation, String senderUserId, String objectName, String content) {
        Msg msg = new Msg();
        msg.conversationType = conversation.conversationType;
        msg.targetId = conversation.targetId;
        msg.senderUserId = senderUserId;
        msg.objectName = objectName;
        msg.content = content == null ? "{}" : content;
        clock = Math.max(clock + 1, System.currentTimeMillis());
        msg.sentTime = clock;
        conversation.messages.add(msg);
        conversation.latestMessage = msg;
        return msg;
    }

    private Map<String, Conversation> conversations(String memId) {
        return conversations.computeIfAbsent(memId, id -> new LinkedHashMap<>());
    }

    private Conversation conversation(String memId, String type, String targetId, String title, String portrait) {
        return conversations(memId).computeIfAbsent(type + "/" + targetId, key -> {
            Conversation conversation = new Conversation();
            conversation.conversationType = type;
            conversation.targetId = targetId;
            conversation.conversationTitle = title;
            conversation.portraitUrl = portrait;
            return conversation;
        });
    }

    /** The member whose rongyun token the IM kit connected with. */
    private Store.User user(StubServer.Call call) {
        String token = call.token;
        Store.User user = token == null || !token.startsWith("ry") ? null : server.store.userByToken(token.substring(2));
        if (user == null) throw new Fail(401, "融云token无效");
        return user;
    }
}
