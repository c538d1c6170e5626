/*
 * Static helpers that turn friend and messaging actions into HTTP calls, each reply going to the
 * caller's AbsCallback<Response>. Most methods fill a fresh Friend with the current access token
 * plus the call's own fields. They serialize it with the shared Gson and post the JSON to a fixed
 * .php path through the shared OkHttpUtil. getFriendsByModel instead issues a GET with everything
 * in the query string. No method returns a value, so success or failure reaches the caller only
 * through the callback.
 */
package com.zalnotra.cn.utils;

import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.util.List;

/**
 * IM相关工具类
 */
public class ImUtil {

    /**
     * Reference obtained once from User.getInstance(). Each request reads the access token from it
     * at call time, so a later token change on that same object is picked up.
     */
    private static User currentUser;
    private static OkHttpUtil httpClient;
    private static Gson gson;

    /**
     * Private, so the class is used only through its static methods.
     */
    private ImUtil() {
    }

    static {
        // Runs once when the class is first used, before any static method can execute, so the
        // methods can rely on these three fields being assigned.
        currentUser = User.getInstance();
        httpClient = new OkHttpUtil();
        gson = new Gson();
    }

    /**
     * 根据friend_model获取好友列表
     * @param model
     * @param absCallback
     */
    public static void getFriendsByModel(int model, final AbsCallback<Response> absCallback) {
        // Token, model and a fixed page (offset 0, limit 1000) all travel in the query. For model
        // 2 the path is friends.php?access_token=<token>&model=2&offset=0&limit=1000.
        String path = "friends.php?access_token=" + currentUser.getAccess_token() + "&model=" + model + "&offset=0&limit=1000";
        httpClient.get(path, absCallback);
    }

    /**
     * 添加好友
     * @param uuid
     * @param absCallback
     */
    public static void addFriend(String uuid, final AbsCallback<Response> absCallback) {
        // Only the uuid is set, so the posted JSON carries no access token, unlike the verify,
        // delete and block calls.
        Friend friend = new Friend();
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_add.php", json, absCallback);
    }

    /**
     * 验证好友
     * @param uuid
     * @param absCallback
     */
    public static void verifyFriend(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        // Gson's default settings leave out fields that are still null on Friend, so null fields
        // are absent from the body rather than sent as null.
        String json = gson.toJson(friend);
        httpClient.post("friend_verify.php", json, absCallback);
    }

    /**
     * 修改好友昵称
     * @param uuid
     * @param nickname
     * @param absCallback
     */
    public static void setFriendNickname(String uuid, String nickname, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        // The new nickname travels beside the token and uuid in the same JSON object.
        friend.setNickname(nickname);
        String json = gson.toJson(friend);
        httpClient.post("friend_nickname.php", json, absCallback);
    }

    /**
     * 删除好友
     * @param uuid
     * @param absCallback
     */
    public static void deleteFriend(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_delete.php", json, absCallback);
    }

    /**
     * 加入黑名单
     * @param uuid
     * @param absCallback
     */
    public static void blockFriend(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_black.php", json, absCallback);
    }

    /**
     * 好友详情
     * @param uuid
     * @param absCallback
     */
    public static void getFriendDetail(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        // A detail lookup is sent as a POST with a JSON body rather than a GET, matching the other
        // per-friend calls.
        httpClient.post("friend_detail.php", json, absCallback);
    }

    /**
     * 上传通讯录
     * @param friends
     * @param absCallback
     */
    public static void uploadContacts(List<Friend> friends, int offset, int limit, final AbsCallback<Response> absCallback) {
        // Paging values go in the query and are not applied to the list. The whole friends list
        // passed in is serialized, so with offset=200 and limit=100 the body still holds every
        // element it was given.
        String path = "friend_contacts.php?access_token=" + currentUser.getAccess_token() + "&offset=" + offset + "&limit=" + limit;
        // This Friend only wraps the list: its friend_contacts field holds it, producing a JSON
        // object with the list inside.
        Friend fw = new Friend();
        fw.setFriend_contacts(friends);
        String json = gson.toJson(fw);
        httpClient.post(path, json, absCallback);
    }

    /**
     * 发短信邀请
     * @param mobile
     * @param absCallback
     */
    public static void inviteFriendByMobile(String mobile, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        // Only the mobile number is set; no token or uuid is added.
        friend.setMobile(mobile);
        String json = gson.toJson(friend);
        httpClient.post("mobile_invite_friend.php", json, absCallback);
    }

    /**
     * 举报好友
     * @param uuid
     * @param absCallback
     */
    public static void reportFriendAction(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_action_report.php", json, absCallback);
    }

    /**
     * 关注好友
     * @param uuid
     * @param absCallback
     */
    public static void focusFriend(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_action_focus.php", json, absCallback);
    }

    /**
     * 取消关注好友
     * @param uuid
     * @param absCallback
     */
    public static void unfocusFriend(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_action_focus_delete.php", json, absCallback);
    }

    /**
     * 获取好友的粉丝列表
     * @param uuid
     * @param absCallback
     */
    public static void getFriendFollowers(String uuid, final AbsCallback<Response> absCallback) {
        // Like getFriendHosts, this sends just the uuid and asks, through the query string, for a
        // fixed first page of up to 1000 entries.
        Friend friend = new Friend();
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_followers.php?offset=0&limit=1000", json, absCallback);
    }

    /**
     * 获取好友关注的主播列表
     * @param uuid
     * @param absCallback
     */
    public static void getFriendHosts(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_hosts.php?offset=0&limit=1000", json, absCallback);
    }

    /**
     * 发送IM消息
     * @param uuid
     * @param content
     * @param absCallback
     */
    public static void sendFriendMessage(String uuid, String content, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        // The message text goes in the content field, alongside the token and the recipient uuid.
        friend.setContent(content);
        String json = gson.toJson(friend);
        httpClient.post("friend_message.php", json, absCallback);
    }

    /**
     * 将好友从黑名单中移除
     * @param uuid
     * @param absCallback
     */
    public static void removeFromBlacklist(String uuid, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        friend.setUuid(uuid);
        String json = gson.toJson(friend);
        httpClient.post("friend_black_remove.php", json, absCallback);
    }

    /**
     * 黑名单
     * @param absCallback
     */
    public static void getBlacklist(final AbsCallback<Response> absCallback) {
        // The whole current User object is serialized as the body instead of a Friend, so every
        // non-null field of that user is sent.
        String json = gson.toJson(currentUser);
        httpClient.post("friend_blacklist.php", json, absCallback);
    }

    /**
     * 搜索、添加好友
     * @param keyword
     * @param absCallback
     */
    public static void searchAddFriend(String keyword, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(currentUser.getAccess_token());
        // The search term goes in keyword; no uuid is set.
        friend.setKeyword(keyword);
        String json = gson.toJson(friend);
        httpClient.post("friend_search_add.php", json, absCallback);
    }

    /**
     *  请求添加好友
     * @param uuid
     * @param remark
     * @param absCallback
     */
    public static void requestFriend(String uuid, String remark, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        // The token comes from App.currentUser, not from the User.getInstance() reference held in
        // currentUser. Whichever user App.currentUser holds at call time supplies it.
        friend.setAccess_token(App.currentUser.getAccess_token());
        friend.setUuid(uuid);
        friend.setRemark(remark);
        String json = gson.toJson(friend);
        httpClient.post("friend_request.php", json, absCallback);
    }

    /**
     * 回应好友申请，同意或拒绝
     * @param uuid
     * @param remark
     * @param agree
     * @param absCallback
     */
    public static void respondFriendRequest(String uuid, String remark, boolean agree, final AbsCallback<Response> absCallback) {
        Friend friend = new Friend();
        friend.setAccess_token(App.currentUser.getAccess_token());
        friend.setUuid(uuid);
        friend.setRemark(remark);
        // agree true accepts and false declines; remark is sent in both cases.
        friend.setAgree(agree);
        String json = gson.toJson(friend);
        httpClient.post("friend_response.php", json, absCallback);
    }

}
