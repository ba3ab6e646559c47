/*
 * Stand-in for RongCloud IMKit's conversation screen (io.rong.imkit), which no registry serves:
 * opened by the ACTION_VIEW intent rong://<package>/conversation/<type>?targetId=..&title=.. that
 * RongIM.startGroupChat fires. It shows the title and the text messages sent in this conversation
 * while the app runs, and sends a typed text as a TextMessage through RongIM.sendMessage (whose
 * stand-in delivers it to the registered receive listener). Views: android.R.id.title (title),
 * android.R.id.list (messages), android.R.id.edit (input), android.R.id.button1 (send).
 */
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationActivity extends Activity {
    /** The texts sent in each conversation, by type and target id. */
    private static final Map<String, List<String>> sent = new ConcurrentHashMap<>();

    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        String segment = uri == null ? null : uri.getLastPathSegment();
        type = "private".equals(segment) ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;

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

        for (String text : conversation()) {
            show(text);
        }
    }

    private List<String> conversation() {
        List<String> texts = sent.get(type + "/" + targetId);
        if (texts == null) {
            texts = new ArrayList<>();
            sent.put(type + "/" + targetId, texts);
        }
        return texts;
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
                conversation().add(text);
                show(text);
                input.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void show(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        messages.addView(view);
    }
}
