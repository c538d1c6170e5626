/*
 * Stand-in for RongCloud IM's RongIMClient (the IM SDK is not served; it would need RongCloud's
 * servers): this device's IM client, working through the in-process server ImServer.
 * connect(token) signs in as the token's user (a later connect switches the user, so a test can
 * play two users in one JVM); messages that reached the user while not connected are handed to
 * the static receive listener on connect, then as they arrive. Callbacks run on the caller's thread.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        REJECTED_BY_BLACKLIST("rejected by the receiver's blacklist"),
        NOT_IN_CHATROOM("not in the chat room"),
        NOT_IN_DISCUSSION("not in the discussion"),
        PARAMETER_ERROR("message can't be encoded and decoded");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE,
            SERVER_INVALID, TOKEN_INCORRECT
        }
    }

    public interface OnReceiveMessageListener {
        /** @param left how many more messages of this batch follow */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        String user = ImServer.userOf(token);
        INSTANCE.userId = user;
        if (user == null) {
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            callback.onTokenIncorrect();
        } else {
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            callback.onSuccess(user);
            INSTANCE.deliver();
        }
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    private void deliver() {
        List<Message> messages = ImServer.takeUndelivered(userId);
        for (int i = 0; i < messages.size(); i++) {
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) {
                listener.onReceived(messages.get(i), messages.size() - 1 - i);
            }
        }
    }

    private Message send(Conversation.ConversationType type, String targetId, MessageContent content)
            throws ImServer.Refused {
        if (userId == null) {
            throw new ImServer.Refused(ErrorCode.NOT_CONNECTED);
        }
        return ImServer.send(userId, type, targetId, content);
    }

    private Message unsent(Conversation.ConversationType type, String targetId, MessageContent content) {
        return new Message(type, targetId, userId, Message.MessageDirection.SEND, content, 0, 0);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback,
                            ResultCallback<Message> resultCallback) {
        try {
            Message sent = send(type, targetId, content);
            resultCallback.onSuccess(sent);
            callback.onSuccess(sent.getMessageId());
        } catch (ImServer.Refused refused) {
            resultCallback.onSuccess(unsent(type, targetId, content));
            callback.onError(0, refused.code);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        try {
            Message sent = send(type, targetId, content);
            callback.onAttached(sent);
            callback.onSuccess(sent);
        } catch (ImServer.Refused refused) {
            Message message = unsent(type, targetId, content);
            callback.onAttached(message);
            callback.onError(message, refused.code);
        }
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getRemoteHistoryMessages(type, targetId, Long.MAX_VALUE, count, callback);
    }

    /** The messages sent before dateTime, newest first. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(ImServer.history(userId, type, targetId, dateTime, count));
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(ImServer.conversations(userId));
        }
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(ImServer.unread(userId, type, targetId));
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            ImServer.clearUnread(userId, type, targetId);
            callback.onSuccess(true);
        }
    }

    /** @param defMessageCount how many earlier room messages to fetch; rooms keep none, so none come */
    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            ImServer.joinChatRoom(userId, roomId);
            callback.onSuccess();
        }
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            ImServer.quitChatRoom(userId, roomId);
            callback.onSuccess();
        }
    }

    public void addToBlacklist(String otherId, OperationCallback callback) {
        setBlocked(otherId, true, callback);
    }

    public void removeFromBlacklist(String otherId, OperationCallback callback) {
        setBlocked(otherId, false, callback);
    }

    private void setBlocked(String otherId, boolean blocked, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            ImServer.setBlocked(userId, otherId, blocked);
            callback.onSuccess();
        }
    }

    public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(ImServer.createDiscussion(userId, userIds));
        }
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        try {
            ImServer.addToDiscussion(userId, discussionId, userIds);
            callback.onSuccess();
        } catch (ImServer.Refused refused) {
            callback.onError(refused.code);
        }
    }
}
