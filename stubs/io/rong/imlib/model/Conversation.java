/*
 * Stand-in for RongCloud IM's Conversation (the IM SDK is not served): one entry of a user's
 * conversation list, described by its latest message.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, CHATROOM
    }

    private ConversationType conversationType;
    private String targetId;
    private Message latest;

    public Conversation() {
    }

    public Conversation(ConversationType conversationType, String targetId, Message latest) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    /** The IM holds no user names: the app looks names up through its own backend. */
    public String getSenderUserName() {
        return null;
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }
}
