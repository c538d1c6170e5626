/*
 * Serializable bean for a discussion thread: its id, title, author, view and comment counts, last
 * reply, body text, publish time, comment list and like flag. Accessors store and return values as
 * given. None of the fields is derived from another, so callers must keep the related pairs
 * consistent themselves.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;
import java.util.List;

public class Forum implements Serializable {

    private String forumId;

    private String title;

    /**
     * Kept as a String, so any arithmetic on views needs parsing first.
     */
    private String views; //浏览量

    private String uuid; //用户名

    /**
     * Stored independently of uuid; setting one never fills or checks the other.
     */
    private User user;

    /**
     * Boxed Integer, null until set, so unboxing an unset count throws.
     */
    private Integer commentNums; //评论数

    private String last_uuid; //最后评论id

    /**
     * Primitive long, so an unset value reads as 0, unlike the boxed fields, which read as null.
     */
    private long list_time; //最后评论时间

    private String forum_details; //讨论详情

    /**
     * A String, while list_time is a long, so the two times are not directly comparable.
     */
    private String publish_time;  //发布时间

    /**
     * Raw List, so the element type is not checked at compile time and callers must cast each
     * entry.
     */
    private List forumComments; //发布评论列表

    /**
     * Boxed Integer; null means never set, which is distinct from any stored value.
     */
    private Integer tag; //是否点赞

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getForum_details() {
        return forum_details;
    }

    public void setForum_details(String forum_details) {
        this.forum_details = forum_details;
    }

    public List getForumComments() {
        return forumComments;
    }

    public void setForumComments(List forumComments) {
        this.forumComments = forumComments;
    }

    public String getLast_uuid() {
        return last_uuid;
    }

    public void setLast_uuid(String last_uuid) {
        this.last_uuid = last_uuid;
    }

    public long getList_time() {
        return list_time;
    }

    public void setList_time(long list_time) {
        this.list_time = list_time;
    }

    public Integer getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(Integer commentNums) {
        this.commentNums = commentNums;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
