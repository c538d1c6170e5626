/*
 * Builds BfVodComment requests for adding, listing and replying to comments on a video file,
 * serialises them with fastjson, and posts them through JavaOkHttpUtil. The parsed response goes
 * to the caller's callback.
 */
package com.zalnotra.cn.utils.java_api;

import com.alibaba.fastjson.JSON;
import com.zalnotra.cn.App;
import com.zalnotra.cn.domain.BfVodComment;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class BfVodCommentUtil {

    /**
     * Assigned once from App.user when the class initialises, so a user set on App after that
     * point is not seen by this field.
     */
    private static User currentUser = App.user;

    /**
     * The sender's uuid comes from the stored user rather than from a parameter, so a user must be
     * available before this is called.
     */
    public static void addComment(final String fileId, final String comment, final AbsCallback<MmResponse> callback) {
        BfVodComment bfVodComment = new BfVodComment();
        bfVodComment.setFileId(fileId);
        bfVodComment.setComment(comment);
        bfVodComment.setFrom_uuid(currentUser.getUuid());
        String url = "vod/comment/vod";
        String json = JSON.toJSONString(bfVodComment);

        JavaOkHttpUtil.sendPost(url, json, callback);

    }

    /**
     * Only the fileId is filled in. Because sendPost caches by api plus body, each file's comment
     * list is cached under its own key.
     */
    public static void listComments(String fileId, AbsCallback<MmResponse> callback){
        BfVodComment requester = new BfVodComment();
        requester.setFileId(fileId);

        String url = "vod/comment/fileId";
        String body = JSON.toJSONString(requester);

        JavaOkHttpUtil.sendPost(url,body,callback);
    }

    /**
     * The reply text goes in the comment field and the target comment's id goes in to_commentId.
     * This lets the same BfVodComment type describe both top-level comments and replies.
     */
    public static void replyComment(String fileId, String commentId, String replyer, AbsCallback<MmResponse> callback) {
        BfVodComment requester = new BfVodComment();
        requester.setTo_commentId(commentId);
        requester.setFrom_uuid(currentUser.getUuid());
        requester.setComment(replyer);
        requester.setFileId(fileId);

        String url = "vod/comment/reply";
        String body = JSON.toJSONString(requester);

        JavaOkHttpUtil.sendPost(url,body,callback);

    }

}
