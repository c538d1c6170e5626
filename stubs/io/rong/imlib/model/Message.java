/*
 * Stand-in for RongCloud IM's Message (the IM SDK is not served): one user's copy of a message.
 * For a received private message the target id is the sender's id, as the conversation is keyed.
 */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private final MessageContent content;
    private final int messageId;
    private final long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageDirection messageDirection, MessageContent content, int messageId, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.content = content;
        this.messageId = messageId;
        this.sentTime = sentTime;
    }

    /** A message of this device's user, to show before or without sending it. */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(type, targetId, null, MessageDirection.SEND, content, 0, System.currentTimeMillis());
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }
}
