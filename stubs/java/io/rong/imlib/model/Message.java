/*
 * Stand-in for RongCloud IMLib (io.rong.imlib.model), which no registry serves: a message of a
 * conversation, that is its target, conversation type and content.
 */
package io.rong.imlib.model;

public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private long sentTime;
    private String senderUserId;

    private Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        message.sentTime = System.currentTimeMillis();
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    /** Sending time, in milliseconds since the epoch. */
    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /** The state of a message the user sent or inserted. */
    public enum SentStatus {
        SENT
    }

    @Override
    public String toString() {
        return "Message{targetId=" + targetId + ", conversationType=" + conversationType
                + ", content=" + (content == null ? null : content.getClass().getName())
                + ", sentTime=" + sentTime + ", senderUserId=" + senderUserId + "}";
    }
}
