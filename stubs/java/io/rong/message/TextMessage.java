/*
 * Stand-in for RongCloud IMLib (io.rong.message), which no registry serves: a text message with an
 * optional extra string, sent as UTF-8 JSON {"content": ..., "extra": ...}.
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private static final String TAG = "TextMessage";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source.readString(), source.readString());
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    private String content;
    private String extra;

    private TextMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    /** Rebuilds a received message from the bytes that encode() wrote. */
    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF_8));
            content = json.optString("content");
            extra = json.has("extra") ? json.optString("extra") : null;
        } catch (JSONException e) {
            Log.e(TAG, "cannot decode a text message", e);
        }
    }

    /** A text message to send, without extra. */
    public static TextMessage obtain(String text) {
        return new TextMessage(text, null);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Only content and extra are written here; RongCloud's TextMessage also encodes any attached
     * sender user info and mention info, which this stub never carries.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("extra", extra);
        } catch (JSONException e) {
            Log.e(TAG, "cannot encode a text message", e);
        }
        return json.toString().getBytes(UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(extra);
    }
}
