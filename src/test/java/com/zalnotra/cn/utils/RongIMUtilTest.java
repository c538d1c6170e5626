package com.zalnotra.cn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.TestBackend;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.JoinChatRoomMessage;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.callback.AbsCallback;

import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Chat through the app's RongIMUtil, two users taking turns on this device. */
public class RongIMUtilTest extends RobolectricTestBase {
    private final List<Message> received = new ArrayList<>();
    private final List<String> connected = new ArrayList<>();
    private final RongIMUtil im = RongIMUtil.getInstance();
    private String alice;
    private String bob;

    @Before
    public void listen() {
        alice = "alice-" + UUID.randomUUID();
        bob = "bob-" + UUID.randomUUID();
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message);
                return false;
            }
        });
    }

    private void connect(String token) {
        im.connect(token, new RongIMUtil.ConnetCallback() {
            @Override
            public void onSuccess4() {
                connected.add(im.getCurrentUserId());
            }

            @Override
            public void onError4(String s) {
                connected.add("error " + s);
            }

            @Override
            public void onTokenIncorrect2() {
                connected.add("token incorrect");
            }
        });
    }

    private static final AbsCallback<Response> IGNORED = new AbsCallback<Response>() {
        @Override
        public void isExist(Response response) {
        }

        @Override
        public void notExist(Response response) {
        }
    };

    private List<Conversation> conversations() {
        final List<Conversation> list = new ArrayList<>();
        im.getConversationList(new RongIMUtil.RongIMCallBack() {
            @Override
            public void onSuccess2(List<Conversation> conversationList) {
                list.addAll(conversationList);
            }

            @Override
            public void onError2(String s) {
            }
        });
        return list;
    }

    private int unread(String targetId) {
        final int[] count = {-1};
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId,
                new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer n) {
                        count[0] = n;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return count[0];
    }

    @Test
    public void privateMessageReachesReceiverWithUnreadCountAndHistory() {
        JSONObject a = TestBackend.user("secret1"), b = TestBackend.user("secret2");
        alice = a.getString("uuid");
        bob = b.getString("uuid");
        connect(a.getString("IM_token"));
        im.sendPrivateMessage(TextMessage.obtain("hello"), bob, IGNORED);
        im.sendPrivateMessage(TextMessage.obtain("are you there"), bob, IGNORED);
        assertTrue(received.isEmpty());

        connect(b.getString("IM_token"));
        assertEquals(Arrays.asList(alice, bob), connected);
        assertEquals(2, received.size());
        assertEquals("hello", ((TextMessage) received.get(0).getContent()).getContent());
        assertEquals(alice, received.get(1).getTargetId());
        assertEquals(2, received.get(1).getMessageDirection().getValue());

        List<Conversation> list = conversations();
        assertEquals(1, list.size());
        assertEquals(alice, list.get(0).getSenderUserId());
        assertEquals("are you there", ((TextMessage) list.get(0).getLatestMessage()).getContent());
        assertEquals(2, unread(alice));
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, alice,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean cleared) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertEquals(0, unread(alice));
    }

    @Test
    public void chatRoomJoinAndQuitAreAnnouncedToMembers() {
        String room = "live-" + UUID.randomUUID();
        App.user.setNickname("Bob");
        connect(ImServer.getToken(bob));
        im.joinChatRoom(room);
        connect(ImServer.getToken(alice));
        App.user.setNickname("Alice");
        im.joinChatRoom(room);
        im.quitChatRoom(room);

        connect(ImServer.getToken(bob));
        assertEquals(2, received.size());
        assertEquals("Alice进入直播间", ((JoinChatRoomMessage) received.get(0).getContent()).getContent());
        assertEquals("Alice离开直播间", ((JoinChatRoomMessage) received.get(1).getContent()).getContent());
        assertTrue(conversations().isEmpty());
    }

    @Test
    public void refusals() {
        connect("no such token");
        assertEquals(Arrays.asList("token incorrect"), connected);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT,
                RongIMClient.getInstance().getCurrentConnectionStatus());

        final List<String> blacklist = new ArrayList<>();
        connect(ImServer.getToken(bob));
        im.addToBlacklist(alice, new RongIMUtil.BlacklistCallBack() {
            @Override
            public void onSuccess3(String s) {
                blacklist.add(s);
            }

            @Override
            public void onError3(String s) {
            }
        });
        assertEquals(1, blacklist.size());
        connect(ImServer.getToken(alice));
        im.sendPrivateMessage(TextMessage.obtain("blocked"), bob, IGNORED);
        im.sendChatRoomMessage(TextMessage.obtain("not a member"), "room-" + UUID.randomUUID(), IGNORED);
        assertTrue(conversations().isEmpty());

        connect(ImServer.getToken(bob));
        assertTrue(received.isEmpty());
    }
}
