/*
 * Stand-in for RongCloud IMKit's conversation screen (io.rong.imkit), which no registry serves:
 * opened by the ACTION_VIEW intent rong://<package>/conversation/<type>?targetId=..&title=.. that
 * RongIM.startConversation fires. It marks the conversation read, and shows its messages as the IM
 * server keeps them (again whenever they change): each with its sender's name from the user-info
 * cache or provider, drawn by the template registered for its content (newView / bindView; a tap
 * calls onItemClick), a text message as its text. A typed text is sent as a TextMessage through
 * RongIM.sendMessage. Views: android.R.id.title (title), android.R.id.list (messages),
 * android.R.id.edit (input), android.R.id.button1 (send).
 */
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Shows one conversation in a plain scrolling list of views built in code, reloaded in full from
 * the IM server on resume and on every change, unlike IMKit's screen, which is built from its own
 * layouts and conversation fragment.
 */
public class ConversationActivity extends Activity {
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messages;
    private final Runnable reload = this::load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        String segment = uri == null ? null : uri.getLastPathSegment();
        type = Conversation.ConversationType.GROUP;
        for (Conversation.ConversationType each : Conversation.ConversationType.values()) {
            if (each.name().toLowerCase(Locale.ROOT).equals(segment)) type = each;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText(uri == null ? "" : uri.getQueryParameter("title"));
        root.addView(title);

        ScrollView scroll = new ScrollView(this);
        messages = new LinearLayout(this);
        messages.setId(android.R.id.list);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(v -> send(input));
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.addWatcher(reload);
        load();
    }

    @Override
    protected void onPause() {
        RongIM.removeWatcher(reload);
        super.onPause();
    }

    private void load() {
        if (TextUtils.isEmpty(targetId)) return;
        // Only the newest 100 messages are fetched, and there is no way to load older ones,
        // whereas IMKit's conversation screen loads earlier history when the user pulls down.
        RongIM.getInstance().getHistoryMessages(type, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                messages.removeAllViews();
                for (int i = 0; i < list.size(); i++) show(list.get(i), i);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Only what arrived before the screen showed it is unread: a read that changes nothing tells no watcher.
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    private void send(EditText input) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetId)) {
            return;
        }
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                input.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void show(Message message, int position) {
        UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        TextView name = new TextView(this);
        name.setText(sender == null || TextUtils.isEmpty(sender.getName()) ? message.getSenderUserId() : sender.getName());
        messages.addView(name);
        MessageContent content = message.getContent();
        IContainerItemProvider.MessageProvider<MessageContent> template = RongIM.getMessageTemplate(content.getClass());
        if (template != null) {
            View card = template.newView(this, messages);
            UIMessage uiMessage = new UIMessage();
            template.bindView(card, position, content, uiMessage);
            card.setOnClickListener(v -> template.onItemClick(v, position, content, uiMessage));
            messages.addView(card);
        } else {
            TextView text = new TextView(this);
            text.setText(content instanceof TextMessage ? ((TextMessage) content).getContent() : "");
            messages.addView(text);
        }
    }
}
