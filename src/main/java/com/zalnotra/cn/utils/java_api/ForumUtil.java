/*
 * Lists all forum posts and creates new ones through JavaOkHttpUtil. New posts are built as Forum
 * objects and serialised with Gson.
 */
package com.zalnotra.cn.utils.java_api;

import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.Forum;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class ForumUtil {

    private ForumUtil(){}

    private static User currentUser = App.user;
    private static Gson gson = new Gson();

    /**
     * A GET with a fixed path, so there is a single cache entry. A cached list can arrive before
     * the fresh one.
     */
    public static void listForums(AbsCallback<MmResponse> callback) {
        String api = "forum/all";
        JavaOkHttpUtil.sendGet(api, callback);
    }

    /**
     * The poster's uuid is supplied by the caller; the body text goes in forum_details.
     */
    public static void saveForum(String title, String uuid, String details, AbsCallback<MmResponse> callback) {
        Forum requester = new Forum();
        requester.setTitle(title);
        requester.setUuid(uuid);
        requester.setForum_details(details);

        String api = "forum/save";
        String body = gson.toJson(requester);

        JavaOkHttpUtil.sendPost(api,body,callback);
    }
}
