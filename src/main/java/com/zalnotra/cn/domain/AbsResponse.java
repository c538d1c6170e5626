/*
 * Reply of the PHP API (parsed with Gson into Response, Live, Slider). status "0" is an error,
 * with error_code and error_msg; fromCache tells a cached reply from a network one.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;
import java.util.List;

public abstract class AbsResponse implements Serializable {
    private boolean fromCache;
    private String status;
    private String error_code;
    private String error_msg;
    private List<Friend> blacklist;
    private List<Friend> friend_items;
    private List<Friend> member_items;
    private List<Slider> slider_items;
    private List<Live> live_items;
    private int coin_count;
    private int food_count;
    private String uuid;
    private String nickname;
    private String signature;
    private int gender;
    private String thumb_avatar;
    private String avatar;
    private int is_focus;
    private int is_friend;
    private int is_black;
    private int focuses;
    private int followers;
    private String access_token;
    private String account;
    private String usercode;
    private String mobile;
    private String secret;
    private String refresh_token;
    private String IM_token;
    private String expiry_time;
    private String address;
    private int birth_year;
    private int birth_month;
    private int birth_day;
    private boolean no_push;
    private String titlepic;
    private String cover;
    private int isrecord;
    private String live_url;
    private String live_id;
    private String keyword;
    private String content;
    private String fileid;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public List<Friend> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<Friend> blacklist) {
        this.blacklist = blacklist;
    }

    public List<Friend> getFriend_items() {
        return friend_items;
    }

    public void setFriend_items(List<Friend> friend_items) {
        this.friend_items = friend_items;
    }

    public List<Friend> getMember_items() {
        return member_items;
    }

    public void setMember_items(List<Friend> member_items) {
        this.member_items = member_items;
    }

    public List<Slider> getSlider_items() {
        return slider_items;
    }

    public void setSlider_items(List<Slider> slider_items) {
        this.slider_items = slider_items;
    }

    public List<Live> getLive_items() {
        return live_items;
    }

    public int getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(int coin_count) {
        this.coin_count = coin_count;
    }

    public int getFood_count() {
        return food_count;
    }

    public void setFood_count(int food_count) {
        this.food_count = food_count;
    }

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getFocuses() {
        return focuses;
    }

    public void setFocuses(int focuses) {
        this.focuses = focuses;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getIM_token() {
        return IM_token;
    }

    public void setIM_token(String IM_token) {
        this.IM_token = IM_token;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(int birth_year) {
        this.birth_year = birth_year;
    }

    public int getBirth_month() {
        return birth_month;
    }

    public int getBirth_day() {
        return birth_day;
    }

    public boolean isNo_push() {
        return no_push;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIsrecord() {
        return isrecord;
    }

    public void setIsrecord(int isrecord) {
        this.isrecord = isrecord;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

}
