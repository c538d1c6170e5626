/*
 * Stand-in for the RongCloud IM server (neither the IM SDK nor its server can be had here): one
 * in-process store that every RongIMClient connection in this JVM goes through.
 * - Tokens: the app's backend asks getToken(userId) when it signs a user in and hands the token to
 *   the app, which connects with it; an unknown token is refused.
 * - Private and discussion messages are kept per user (history, unread counts, conversation list);
 *   chat room messages only go to the room's members. Each receiver gets a copy decoded from the
 *   sender's encoded bytes, queued until that user's client is connected to take it.
 * - Blacklists refuse private messages; chat rooms and discussions refuse non-members. The app's server
 *   asks who is in a chat room (chatRoomMembers).
 */
package io.rong.imlib;

import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImServer {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Mailbox> mailboxes = new HashMap<>();
    private static final Map<String, Set<String>> chatRooms = new HashMap<>();
    private static final Map<String, Set<String>> discussions = new HashMap<>();
    private static long lastTime;
    private static int lastId;

    private static final class Mailbox {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
        final List<Message> undelivered = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();
    }

    /** A refusal, carrying the error the client reports. */
    static final class Refused extends Exception {
        final ErrorCode code;

        Refused(ErrorCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }

    private ImServer() {
    }

    /** Issues a token that connects as this user. */
    public static synchronized String getToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    static synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private static Mailbox box(String userId) {
        Mailbox box = mailboxes.get(userId);
        if (box == null) {
            box = new Mailbox();
            mailboxes.put(userId, box);
        }
        return box;
    }

    private static String key(ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    static synchronized Message send(String from, ConversationType type, String targetId, MessageContent content)
            throws Refused {
        Collection<String> receivers;
        if (type == ConversationType.PRIVATE) {
            if (box(targetId).blacklist.contains(from)) {
                throw new Refused(ErrorCode.REJECTED_BY_BLACKLIST);
            }
            receivers = Collections.singleton(targetId);
        } else {
            Set<String> members = (type == ConversationType.CHATROOM ? chatRooms : discussions).get(targetId);
            if (members == null || !members.contains(from)) {
                throw new Refused(type == ConversationType.CHATROOM ? ErrorCode.NOT_IN_CHATROOM : ErrorCode.NOT_IN_DISCUSSION);
            }
            receivers = members;
        }
        byte[] data = content.encode();
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        String conversationOfReceiver = type == ConversationType.PRIVATE ? from : targetId;
        List<Message> copies = new ArrayList<>();
        for (String receiver : receivers) {
            if (!receiver.equals(from)) {
                copies.add(new Message(type, conversationOfReceiver, from, Message.MessageDirection.RECEIVE,
                        decode(content.getClass(), data), ++lastId, time));
            }
        }
        Message sent = new Message(type, targetId, from, Message.MessageDirection.SEND, content, ++lastId, time);
        boolean kept = type != ConversationType.CHATROOM;
        if (kept) {
            box(from).messages.add(sent);
        }
        int i = 0;
        for (String receiver : receivers) {
            if (receiver.equals(from)) {
                continue;
            }
            Message copy = copies.get(i++);
            Mailbox box = box(receiver);
            if (kept) {
                box.messages.add(copy);
                String key = key(type, conversationOfReceiver);
                Integer unread = box.unread.get(key);
                box.unread.put(key, unread == null ? 1 : unread + 1);
            }
            box.undelivered.add(copy);
        }
        return sent;
    }

    private static MessageContent decode(Class<? extends MessageContent> type, byte[] data) throws Refused {
        try {
            return type.getConstructor(byte[].class).newInstance(data);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new Refused(ErrorCode.PARAMETER_ERROR);
        }
    }

    static synchronized List<Message> takeUndelivered(String userId) {
        Mailbox box = box(userId);
        List<Message> taken = new ArrayList<>(box.undelivered);
        box.undelivered.clear();
        return taken;
    }

    /** The user's messages in one conversation sent before the given time, newest first. */
    static synchronized List<Message> history(String userId, ConversationType type, String targetId, long before, int count) {
        List<Message> found = new ArrayList<>();
        List<Message> all = box(userId).messages;
        for (int i = all.size() - 1; i >= 0 && found.size() < count; i--) {
            Message message = all.get(i);
            if (message.getSentTime() < before && key(type, targetId).equals(keyOf(message))) {
                found.add(message);
            }
        }
        return found;
    }

    private static String keyOf(Message message) {
        return key(message.getConversationType(), message.getTargetId());
    }

    /** The user's conversations, the latest message first. */
    static synchronized List<Conversation> conversations(String userId) {
        Map<String, Message> latest = new LinkedHashMap<>();
        List<Message> all = box(userId).messages;
        for (int i = all.size() - 1; i >= 0; i--) {
            String key = keyOf(all.get(i));
            if (!latest.containsKey(key)) {
                latest.put(key, all.get(i));
            }
        }
        List<Conversation> list = new ArrayList<>();
        for (Message message : latest.values()) {
            list.add(new Conversation(message.getConversationType(), message.getTargetId(), message));
        }
        return list;
    }

    static synchronized int unread(String userId, ConversationType type, String targetId) {
        Integer unread = box(userId).unread.get(key(type, targetId));
        return unread == null ? 0 : unread;
    }

    static synchronized void clearUnread(String userId, ConversationType type, String targetId) {
        box(userId).unread.remove(key(type, targetId));
    }

    /** A user's blacklist; the app's server keeps it too (backend.Store). */
    public static synchronized void setBlocked(String userId, String otherId, boolean blocked) {
        if (blocked) {
            box(userId).blacklist.add(otherId);
        } else {
            box(userId).blacklist.remove(otherId);
        }
    }

    static synchronized void joinChatRoom(String userId, String roomId) {
        Set<String> members = chatRooms.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<>();
            chatRooms.put(roomId, members);
        }
        members.add(userId);
    }

    /** The users now in a chat room (the IM server's chat room user query, which the app's server asks). */
    public static synchronized List<String> chatRoomMembers(String roomId) {
        Set<String> members = chatRooms.get(roomId);
        return members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    static synchronized void quitChatRoom(String userId, String roomId) {
        Set<String> members = chatRooms.get(roomId);
        if (members != null) {
            members.remove(userId);
        }
    }

    static synchronized String createDiscussion(String creator, List<String> userIds) {
        String id = UUID.randomUUID().toString();
        Set<String> members = new LinkedHashSet<>(userIds);
        members.add(creator);
        discussions.put(id, members);
        return id;
    }

    static synchronized void addToDiscussion(String userId, String discussionId, List<String> userIds) throws Refused {
        Set<String> members = discussions.get(discussionId);
        if (members == null || !members.contains(userId)) {
            throw new Refused(ErrorCode.NOT_IN_DISCUSSION);
        }
        members.addAll(userIds);
    }
}
