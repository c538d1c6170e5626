/*
 * A friend, follower or contact row, and the request body of the friend calls.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;
import java.util.List;

public class Friend implements Serializable {
    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender == null ? null : gender.toString();
    }

    private String uuid;
    private String nickname;
    private String signature;
    private String thumb_avatar;
    private String avatar;
    private Integer is_focus;
    private String mobile;
    private int relation_status;
    private String sortLetters;
    private String access_token;
    private String content;
    private String keyword;
    private String remark;
    private boolean agree;
    private List<Friend> friend_contacts;
    private int food_count;
    private int present_id;
    private int present_count;
    private int rmb_count;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getThumb_avatar() {
        return thumb_avatar;
    }

    public void setThumb_avatar(String thumb_avatar) {
        this.thumb_avatar = thumb_avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(Integer is_focus) {
        this.is_focus = is_focus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRelation_status() {
        return relation_status;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public List<Friend> getFriend_contacts() {
        return friend_contacts;
    }

    public void setFriend_contacts(List<Friend> friend_contacts) {
        this.friend_contacts = friend_contacts;
    }

    public int getFood_count() {
        return food_count;
    }

    public void setFood_count(int food_count) {
        this.food_count = food_count;
    }

    public int getPresent_id() {
        return present_id;
    }

    public void setPresent_id(int present_id) {
        this.present_id = present_id;
    }

    public int getPresent_count() {
        return present_count;
    }

    public void setPresent_count(int present_count) {
        this.present_count = present_count;
    }

    public int getRmb_count() {
        return rmb_count;
    }

    public void setRmb_count(int rmb_count) {
        this.rmb_count = rmb_count;
    }

}
