/*
 * Stand-in for RongCloud IMKit (io.rong.imkit), which no registry serves: keeps the set-up of the
 * IM kit (context, receive listener, user-info provider and cache, message types and templates),
 * opens the group conversation screen as IMKit does (an implicit ACTION_VIEW on
 * rong://<package>/conversation/group?targetId=..&title=.., which the app declares an activity
 * for), and sends messages. There is no IM server behind it, so a sent message is delivered back
 * to the receive listener as a received message, decoded from its encoded bytes by its registered
 * type as a received message would be.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static final String TAG = "RongIM";

    /** Message types by their @MessageTag value, as a receiver looks them up. */
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    /** Message templates by the content type their @ProviderTag names. */
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> messageTemplates =
            new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean userInfoCacheEnabled;

    private static final RongIM INSTANCE = new RongIM();

    static {
        registerMessageType(TextMessage.class);
    }

    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();
    private volatile boolean newComingMessageIconEnabled;
    private volatile boolean unreadMessageIconEnabled;

    private RongIM() {
    }

    public static void init(Context context) {
        Context application = context.getApplicationContext();
        RongIM.context = application != null ? application : context;
    }

    public static RongIM getInstance() {
        return INSTANCE;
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
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            Log.e(TAG, "startGroupChat: context or targetId is empty");
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath("group")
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

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(asReceived(message), 0);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /**
     * The message as its receiver gets it: the content is encoded and rebuilt by the type
     * registered for its tag (through the type's public byte[] constructor). Content of a type
     * that is not registered is handed over as it is.
     */
    private static Message asReceived(Message sent) {
        MessageContent content = sent.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
        if (type != null) {
            byte[] data = content.encode();
            if (data != null) {
                try {
                    content = type.getConstructor(byte[].class).newInstance((Object) data);
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "cannot decode " + tag.value() + "; delivering the sent content", e);
                }
            }
        }
        return Message.obtain(sent.getTargetId(), sent.getConversationType(), content);
    }

    public interface UserInfoProvider {
        /** The user's name and portrait, or null when they will come later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
