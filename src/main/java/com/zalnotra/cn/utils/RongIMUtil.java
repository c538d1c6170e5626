/*
 * Wraps the RongIM client for connecting, private and chat-room messages, discussions,
 * conversation lists and the blacklist. getInstance is the only way to get the instance, and it
 * creates the instance and the shared RongIMClient together, so client is set before any instance
 * method runs. sendPrivateMessage and sendChatRoomMessage first copy the text to the app server
 * through ImUtil or LiveUtil and give that result to the caller's AbsCallback. They then send
 * through RongIM, whose outcome is only logged. connect, createDiscussion, getConversationList and
 * the blacklist calls report through the interfaces declared here; the other operations only log.
 */
package com.zalnotra.cn.utils;

import android.util.Log;

import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.JoinChatRoomMessage;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.callback.AbsCallback;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class RongIMUtil{

    /**
     * Static, but assigned only together with instance in getInstance.
     */
    private static RongIMClient client;
    private static RongIMUtil instance;
    private static final String logTag = "result";
    /**
     * Holds the callback from the latest addToBlacklist or removeFromBlacklist call, and each call
     * overwrites it; only blacklistOperationCallback reads it.
     */
    private BlacklistCallBack blacklistCallback;

    /**
     * Lazy singleton: the first call creates the instance and stores RongIMClient.getInstance();
     * later calls return the same pair.
     */
    public static RongIMUtil getInstance(){
        if(instance == null){
            instance = new RongIMUtil();
            client = RongIMClient.getInstance();
        }
        return instance;
    }

    private RongIMUtil(){
    }

    /**
     * Gets the outcome of connect: onSuccess4 after a successful connection, onError4 with the
     * error code's message, onTokenIncorrect2 when the token is rejected.
     */
    public interface ConnetCallback{
        void onSuccess4();
        void onError4(String s);
        void onTokenIncorrect2();
    }

    /**
     * Gets the getConversationList results: onSuccess2 with the list, onError2 with the error
     * code's message.
     */
    public interface RongIMCallBack{
        void onSuccess2(List<Conversation> conversationList);
        void onError2(String s);
    }

    /**
     * Used by both blacklist calls; success always carries the fixed text "成功了", and errors carry
     * the error code's message.
     */
    public interface BlacklistCallBack{
        void onSuccess3(String s);
        void onError3(String s);
    }

    public interface OperationCallback{
        void onSuccess6();
        void onError6(String s);
    }

    /**
     * Gets the createDiscussion results: onSuccess5 with the string the client returns, onError5
     * with the error code's message.
     */
    public interface CreateDiscussionCallback{
        void onSuccess5(String s);
        void onError5(String s);
    }

    /**
     * When the current process name differs from the package name, nothing is sent and callback is
     * never called.
     */
    public void connect(String token,final ConnetCallback callback){
        //只在主进程中连接
        if(App.getInstance().getApplicationInfo().packageName.equals(App.getCurrentProcessName(App.getInstance().getApplicationContext()))){
            // Each connect outcome goes to callback first and is logged after.
            RongIMClient.connect(token,new RongIMClient.ConnectCallback(){

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    callback.onTokenIncorrect2();
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userId 当前 token 的用户 id
                 */
                @Override
                public void onSuccess(String userId) {
                    callback.onSuccess4();
                    Log.d("LoginActivity", "--onSuccess---" + userId);
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.onError4(errorCode.getMessage());
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    public void logConnectionStatus(){
        // Logs a label for each of the seven states tested below; any other status logs nothing.
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = client.getCurrentConnectionStatus();

        if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){//连接成功。
            Log.d(logTag,"getCurrentConnectionStatus: 连接成功");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){//连接中。
            Log.d(logTag,"getCurrentConnectionStatus: 连接中");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){//断开连接。
            Log.d(logTag,"getCurrentConnectionStatus: 断开连接");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT){//用户账户在其他设备登录，本机会被踢掉线
            Log.d(logTag,"getCurrentConnectionStatus: 用户账户在其他设备登录，本机会被踢掉线");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE){//网络不可用。
            Log.d(logTag,"getCurrentConnectionStatus: 网络不可用");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID){//服务器异常或无法连接。
            Log.d(logTag,"getCurrentConnectionStatus: 服务器异常或无法连接");
        }else if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT){//Token 不正确。
            Log.d(logTag,"getCurrentConnectionStatus: Token 不正确");
        }
    }

    public void sendPrivateMessage(MessageContent content, String targetId, AbsCallback<Response> callback){
        // The app-server copy is sent first, and its reply goes to callback; a TextMessage sends
        // its text, and any other content sends its toString() output.
        ImUtil.sendFriendMessage(targetId,content instanceof TextMessage ? ((TextMessage) content).getContent() : content.toString(),callback);
        // The RongIM send runs apart from the server call above, and its success or failure is
        // only logged, so callback never learns whether RongIM delivery worked.
        client.sendMessage(Conversation.ConversationType.PRIVATE, targetId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        onSendSuccess(integer);
                    }

                    private void onSendSuccess(Integer integer) {
                        Log.d(logTag, "onSuccess: sendMessage");
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.d(logTag, "onError: " + errorCode);
                    }
                }, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onResultSuccess((Message) o);
                    }
                    private void onResultSuccess(Message message) {
                        Log.d(logTag, "onSuccess: ResultCallback");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.d(logTag, "onError: " + errorCode);
                    }
                });

    }

    public void sendChatRoomMessage(MessageContent content, String targetId, AbsCallback<Response> callback){
        // Only text messages are copied to the live chat service; for any other content type,
        // callback is never called.
        if (content instanceof TextMessage) {
            LiveUtil.getInstance().postLiveChat(App.user.getAccess_token(), targetId, ((TextMessage) content).getContent(), callback);
        }
        // Sent whether or not the content is text; the outcome is only logged.
        client.sendMessage(Conversation.ConversationType.CHATROOM, targetId, content, null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.d(logTag, "onSuccess: joinChatRoom");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.d(logTag, "onError: " + errorCode + ";message:" + message);
                    }

                });
    }

    public void joinChatRoom(final String targetId){
        // The entry notice, made of the nickname followed by "进入直播间", is sent only from the
        // success branch, so it goes out only after the join succeeds; a failed join is only
        // logged.
        client.joinChatRoom(targetId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

                Log.d(logTag, "joinChatRoom  onSuccess: ");
                JoinChatRoomMessage content = JoinChatRoomMessage.obtain(App.user.getNickname()+"进入直播间");
                client.sendMessage(Conversation.ConversationType.CHATROOM, targetId, content, null, null,
                        new IRongCallback.ISendMessageCallback() {

                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                Log.d(logTag, "onSuccess: joinChatRoom");
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.d(logTag, "onError: " + errorCode + ";message:" + message);
                            }

                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(logTag, "joinChatRoom  onError: " + errorCode.getMessage());
            }
        });
    }

    public void quitChatRoom(final String targetId){
        // The leave notice is started before quitChatRoom; both calls are asynchronous and not
        // chained, so the quit does not wait for the notice to finish.
        JoinChatRoomMessage content = JoinChatRoomMessage.obtain(App.user.getNickname()+"离开直播间");
        client.sendMessage(Conversation.ConversationType.CHATROOM, targetId, content, null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.d(logTag, "onSuccess: quidChatRoom");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.d(logTag, "onError: " + errorCode + ";message:" + message);
                    }

                });
        client.quitChatRoom(targetId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "onSuccess: quidChatRoom");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(logTag, "onError: " + errorCode);

            }
        });
    }

    public String getCurrentUserId() {
        // Delegates to the shared client, which getInstance has already set because this method is
        // reached only through the instance.
        return client.getCurrentUserId();
    }

    public void addMembersToDiscussion(String discussionId, List<String> userIdList){
        // The outcome is only logged; the caller is not told of success or failure.
        client.addMemberToDiscussion(discussionId, userIdList, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "addMemberToDiscussion  onSuccess: ");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(logTag, "addMemberToDiscussion  onError: " + errorCode.getMessage());
            }
        });
    }

    public void createDiscussion(String name, List<String> userIdList, final CreateDiscussionCallback callback){
        // Both success and failure reach callback before they are logged.
        client.createDiscussion(name, userIdList, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                onDiscussionCreated(s);
            }

            private void onDiscussionCreated(String s) {
                callback.onSuccess5(s);
                Log.d(logTag, "createDiscussion  onSuccess: " + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError5(errorCode.getMessage());
                Log.d(logTag, "createDiscussion  onError: " + errorCode.getMessage());
            }
        });
    }

    public void getConversationList(final RongIMCallBack callback){
        // The raw ResultCallback returns an Object, which is cast to List<Conversation> before it
        // reaches onSuccess2.
        client.getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onConversationsLoaded((List<Conversation>) o);
            }

            private void onConversationsLoaded(List<Conversation> conversationList) {
                callback.onSuccess2(conversationList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError2(errorCode.getMessage());
                Log.d(logTag, "doGetConversitionList  onError: " + errorCode.getMessage());
            }
        });
    }

    /**
     * Stores callback in blacklistCallback and also passes a new wrapper bound to the same
     * callback; the result reaches callback through that wrapper.
     */
    public void addToBlacklist(String userId, BlacklistCallBack callback) {
        this.blacklistCallback = callback;
        client.addToBlacklist(userId,newBlacklistOperationCallback(callback));
    }

    public void removeFromBlacklist(String userId, BlacklistCallBack callback) {
        this.blacklistCallback = callback;
        client.removeFromBlacklist(userId,newBlacklistOperationCallback(callback));
    }

    /**
     * Builds an OperationCallback bound to the given callback, so each blacklist call reports to
     * its own caller even if the shared field has since been overwritten.
     */
    private RongIMClient.OperationCallback newBlacklistOperationCallback(final BlacklistCallBack callback) {
        return new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess3("成功了");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError3(errorCode.getMessage());
            }
        };
    }

    /**
     * Forwards to whatever blacklistCallback holds when the operation completes; blacklistCallback
     * stays null until addToBlacklist or removeFromBlacklist has run.
     */
    RongIMClient.OperationCallback blacklistOperationCallback = new RongIMClient.OperationCallback() {
        @Override
        public void onSuccess() {
            blacklistCallback.onSuccess3("成功了");
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            blacklistCallback.onError3(errorCode.getMessage());
        }
    };
}
