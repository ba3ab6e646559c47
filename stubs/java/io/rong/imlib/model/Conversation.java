/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.model), which no registry serves: a conversation as
 * a conversation list shows it.
 */
package io.rong.imlib.model;

public class Conversation {
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private MessageContent latestMessage;
    private long sentTime;
    private int unreadMessageCount;

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    /** Sending time of the latest message, in milliseconds since the epoch. */
    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE,
        GROUP,
        SYSTEM
    }
}
