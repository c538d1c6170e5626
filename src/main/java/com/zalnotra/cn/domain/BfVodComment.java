/*
 * Serializable record of one comment on an on-demand item. It links the item through fileId and an
 * optional embedded BfVod, the author through from_uuid, and the comment being answered through
 * to_commentId. It has only accessors, with no validation.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;

/**
 * 评论
 */

public class BfVodComment implements Serializable {

    private String fileId; //所在点播id

    private String commentId; //评论点播id

    private String comment;

    /**
     * Boxed Long, so an unset time is null and not zero.
     */
    private Long time; //评论时间

    private String from_uuid; //用户id

    /**
     * Held apart from fileId, so setting one never updates the other.
     */
    private BfVod bfVod;

    /**
     * Null when the comment answers no other comment.
     */
    private String to_commentId;//被点播评论的id

    public String getTo_commentId() {
        return to_commentId;
    }

    public void setTo_commentId(String to_commentId) {
        this.to_commentId = to_commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public BfVod getBfVod() {
        return bfVod;
    }

    public void setBfVod(BfVod bfVod) {
        this.bfVod = bfVod;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


}
