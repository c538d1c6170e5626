/*
 * Lists and saves comments on a forum post. Each method builds a ForumComment, serialises it with
 * Gson, and posts it through JavaOkHttpUtil to the caller's callback.
 */
package com.zalnotra.cn.utils.java_api;

import com.google.gson.Gson;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.ForumComment;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class ForumCommentUtil {

    private ForumCommentUtil(){}

    private static User currentUser = App.user;

    private static Gson gson = new Gson();

    public static void listComments(String forumId, AbsCallback<MmResponse> callback) {
        ForumComment requester = new ForumComment();
        requester.setForumId(forumId);

        String api = "forum/comment/forumId";
        String body = gson.toJson(requester);

        JavaOkHttpUtil.sendPost(api,body,callback);
    }

    /**
     * The author uuid is taken from the caller, not from the stored user, so the caller decides
     * who the comment is attributed to. The text goes in the comment field.
     */
    public static void saveComment(String forumId, String uuid, String details, AbsCallback<MmResponse> callback) {
        ForumComment requester = new ForumComment();
        requester.setForumId(forumId);
        requester.setFrom_uuid(uuid);
        requester.setComment(details);

        String api = "forum/comment/save";
        String body = gson.toJson(requester);

        JavaOkHttpUtil.sendPost(api,body,callback);
    }


}
