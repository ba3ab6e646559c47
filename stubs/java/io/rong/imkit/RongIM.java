/*
 * Stand-in for RongCloud IMKit (io.rong.imkit), which no registry serves: keeps the kit's set-up
 * (context, receive listener, user-info provider and cache, message types and templates). Its IM
 * server is the one setServerInfo names (the stand-in backend's im/ operations), which keeps the
 * conversations; after connect, the user's incoming messages are fetched from it and handed to the
 * receive listener on the main thread. startConversation opens ConversationActivity as IMKit does
 * (ACTION_VIEW on rong://<package>/conversation/<type>?targetId=..&title=..).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static final String TAG = "RongIM";
    /** How often the incoming messages are fetched while connected. */
    private static final long RECEIVE_INTERVAL_MS = 300;

    /** Message types by their @MessageTag value, as a receiver looks them up. */
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    /** Message templates by the content type their @ProviderTag names. */
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> messageTemplates =
            new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean userInfoCacheEnabled;
    private static volatile String naviServer;
    private static volatile String token;
    private static volatile String currentUserId;
    /** Counts connections; a receiver whose number is no longer current stops. */
    private static final AtomicInteger connection = new AtomicInteger();
    private static final List<Runnable> watchers = new CopyOnWriteArrayList<>();

    private static final RongIM INSTANCE = new RongIM();

    static {
        registerMessageType(TextMessage.class);
    }

    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();
    private volatile boolean newComingMessageIconEnabled;
    private volatile boolean unreadMessageIconEnabled;

    private RongIM() {
    }

    /** Sets the kit up afresh for the application: no connection, no cached user infos, no watching screens. */
    public static void init(Context context) {
        Context application = context.getApplicationContext();
        RongIM.context = application != null ? application : context;
        INSTANCE.logout();
        INSTANCE.userInfoCache.clear();
        watchers.clear();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The IM server's address (a base URL ending in "/"); the file server is not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIM.naviServer = naviServer;
    }

    /** Connects the user that the token names; then the user's incoming messages arrive. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        int id = connection.incrementAndGet();
        RongIM.token = token;
        currentUserId = null;
        new Thread(() -> {
            try {
                String userId = String.valueOf(request("POST", "im/connect", new JSONObject()));
                if (connection.get() != id) return;
                currentUserId = userId;
                onMain(() -> {
                    if (callback != null) callback.onSuccess(userId);
                });
                receive(id);
            } catch (ServerRefused e) {
                onMain(() -> {
                    if (callback != null) callback.onTokenIncorrect();
                });
            } catch (IOException | JSONException e) {
                Log.w(TAG, "connect: the IM server at " + naviServer + " cannot be reached", e);
                onMain(() -> {
                    if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                });
            }
        }, "RongIM-connect").start();
    }

    /** Ends the connection: no more messages arrive until the next connect. */
    public void logout() {
        connection.incrementAndGet();
        token = null;
        currentUserId = null;
    }

    /** The id of the connected user, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        userInfoCacheEnabled = isCacheUserInfo;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), messageContentClass);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    /** The template registered for the content's type, or null (the conversation screen draws a text then). */
    @SuppressWarnings("unchecked")
    public static IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<? extends MessageContent> type) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) messageTemplates.get(type);
    }

    public void enableNewComingMessageIcon(boolean enabled) {
        newComingMessageIconEnabled = enabled;
    }

    public void enableUnreadMessageIcon(boolean enabled) {
        unreadMessageIconEnabled = enabled;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            Log.w(TAG, "refreshUserInfoCache: no user id in " + userInfo);
            return;
        }
        UserInfo old = userInfoCache.put(userInfo.getUserId(), userInfo);
        if (old == null || !TextUtils.equals(old.getName(), userInfo.getName())
                || !TextUtils.equals(String.valueOf(old.getPortraitUri()), String.valueOf(userInfo.getPortraitUri()))) {
            changed();
        }
    }

    /** The cached name and portrait, else the provider's answer (now, or later through refreshUserInfoCache). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = userInfoCache.get(userId);
        UserInfoProvider provider = userInfoProvider;
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && userInfoCacheEnabled) userInfoCache.put(userId, info);
        }
        return info != null ? info : userInfoCache.get(userId);
    }

    /** Runs the watcher on the main thread whenever messages or user infos change, until removed. */
    public static void addWatcher(Runnable watcher) {
        watchers.add(watcher);
    }

    public static void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            Log.e(TAG, "startConversation: context or targetId is empty");
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends the message: the IM server keeps it in its conversation. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null) {
            if (callback != null) callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            return;
        }
        message.setSenderUserId(currentUserId);
        if (callback != null) callback.onAttached(message);
        call("POST", "im/send", body(message), data -> stored(message, data), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                if (callback != null) callback.onSuccess(sent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(message, errorCode);
            }
        });
    }

    /** Adds a message from the user to the conversation without sending it to anybody. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        call("POST", "im/send", body(message), data -> stored(message, data), callback);
    }

    /** The user's conversations, latest first, with their last message and unread count. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        call("GET", "im/conversations", null, data -> {
            JSONArray rows = (JSONArray) data;
            List<Conversation> conversations = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Conversation conversation = new Conversation();
                conversation.setConversationType(Conversation.ConversationType.valueOf(row.getString("conversationType")));
                conversation.setTargetId(row.getString("targetId"));
                conversation.setConversationTitle(row.optString("conversationTitle"));
                conversation.setPortraitUrl(row.optString("portraitUrl"));
                conversation.setUnreadMessageCount(row.optInt("unreadMessageCount"));
                JSONObject latest = row.optJSONObject("latestMessage");
                if (latest != null) {
                    Message message = message(latest);
                    conversation.setLatestMessage(message.getContent());
                    conversation.setSentTime(message.getSentTime());
                }
                conversations.add(conversation);
            }
            return conversations;
        }, callback);
    }

    /** The messages of the conversation, oldest first (the newest count of them). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        call("GET", "im/messages?" + conversation(type, targetId) + "&count=" + count, null, data -> {
            JSONArray rows = (JSONArray) data;
            List<Message> messages = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) messages.add(message(rows.getJSONObject(i)));
            return messages;
        }, callback);
    }

    /** Marks the conversation's messages read: its unread count becomes 0. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        call("POST", "im/read?" + conversation(type, targetId), null, data -> {
            if (((Number) data).intValue() > 0) changed();
            return true;
        }, callback);
    }

    // ------------------------------------------------------------------ the IM server

    private interface Reader<T> {
        T read(Object data) throws JSONException;
    }

    /** The server refused the operation (a code other than 200). */
    private static class ServerRefused extends IOException {
        ServerRefused(String message) {
            super(message);
        }
    }

    private static String conversation(Conversation.ConversationType type, String targetId) {
        return "conversationType=" + type.name() + "&targetId=" + Uri.encode(targetId);
    }

    /** The message as the server kept it; watchers are told. */
    private static Message stored(Message message, Object data) throws JSONException {
        message.setSentTime(((JSONObject) data).getLong("sentTime"));
        changed();
        return message;
    }

    private static JSONObject body(Message message) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        JSONObject body = new JSONObject();
        try {
            body.put("conversationType", message.getConversationType().name())
                    .put("targetId", message.getTargetId())
                    .put("objectName", tag == null ? "" : tag.value())
                    .put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /** Runs the operation on a worker thread; the callback gets its answer on the main thread. */
    private <T> void call(String method, String path, JSONObject body, Reader<T> reader, RongIMClient.ResultCallback<T> callback) {
        new Thread(() -> {
            try {
                T result = reader.read(request(method, path, body));
                onMain(() -> {
                    if (callback != null) callback.onSuccess(result);
                });
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, method + " " + path + " failed", e);
                onMain(() -> {
                    if (callback != null) callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                });
            }
        }, "RongIM-call").start();
    }

    /** Fetches the incoming messages while this connection lasts. */
    private static void receive(int id) {
        while (connection.get() == id) {
            try {
                JSONArray rows = (JSONArray) request("GET", "im/receive", null);
                for (int i = 0; i < rows.length(); i++) {
                    Message message = message(rows.getJSONObject(i));
                    int left = rows.length() - 1 - i;
                    onMain(() -> {
                        RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
                        if (connection.get() == id && listener != null) listener.onReceived(message, left);
                    });
                }
                if (rows.length() > 0) onMain(RongIM::changed);
                Thread.sleep(RECEIVE_INTERVAL_MS);
            } catch (IOException | JSONException | InterruptedException e) {
                Log.w(TAG, "the connection to the IM server ended", e);
                return;
            }
        }
    }

    /** A message as the server sends it, its content rebuilt by the type registered for its name. */
    private static Message message(JSONObject row) throws JSONException {
        Class<? extends MessageContent> type = messageTypes.get(row.getString("objectName"));
        byte[] data = row.getString("content").getBytes(StandardCharsets.UTF_8);
        MessageContent content;
        try {
            content = type == null ? TextMessage.obtain("[" + row.getString("objectName") + "]")
                    : type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot decode " + row.getString("objectName") + ": " + e);
        }
        Message message = Message.obtain(row.getString("targetId"),
                Conversation.ConversationType.valueOf(row.getString("conversationType")), content);
        message.setSenderUserId(row.optString("senderUserId"));
        message.setSentTime(row.getLong("sentTime"));
        return message;
    }

    /** One operation of the IM server, with the connected token; the envelope's data. */
    private static Object request(String method, String path, JSONObject body) throws IOException, JSONException {
        if (naviServer == null) throw new IOException("no IM server set (setServerInfo)");
        HttpURLConnection http = (HttpURLConnection) new URL(naviServer + path).openConnection();
        http.setRequestMethod(method);
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        if (token != null) http.setRequestProperty("token", token);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        JSONObject envelope = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        if (envelope.optInt("code") != 200) throw new ServerRefused(envelope.optString("msg"));
        return envelope.opt("data");
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void changed() {
        onMain(() -> {
            for (Runnable watcher : watchers) watcher.run();
        });
    }

    public interface UserInfoProvider {
        /** The user's name and portrait, or null when they will come later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
