/*
 * Plain bean describing an uploaded VR video: upload time, id, uploader, description, like count
 * and playback path. It also holds the token, path and key strings used with Qiniu storage, plus a
 * transcoding status. Unlike the comment and forum beans, it does not implement Serializable.
 * Every accessor stores or returns the value as given.
 */
package com.zalnotra.cn.domain;

public class VrNews {

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long time; //上传时间

    private String newsId; //Vr 视频id,上传7牛时用到

    private String fromUuid; //json 里是用户名

    /**
     * Its getter is named getIsVod rather than isIsVod or getVod.
     */
    private Boolean isVod; //该属性忽略

    private String description; //Vr 描述

    /**
     * Boxed Integer, so a null count is distinct from zero likes.
     */
    private Integer favor; //Vr被点赞数

    private String news_url;  //Vr路径

    /**
     * Held exactly as received; nothing here checks or renews the token.
     */
    private String uploadToken; //用于上传七牛

    private String downLoadToken;  //七牛路径

    /**
     * Used alongside uploadToken and downLoadToken; these three are kept as plain strings.
     */
    private String qiNiukey;  //七牛参数

    /**
     * The status values are not interpreted anywhere in this class; null means the value was never
     * set.
     */
    private Integer newstatus;  //视频转码完成状态

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getFromUuid() {
        return fromUuid;
    }

    public void setFromUuid(String fromUuid) {
        this.fromUuid = fromUuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getFavor() {
        return favor;
    }

    public void setFavor(Integer favor) {
        this.favor = favor;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public Boolean getIsVod() {
        return isVod;
    }

    public void setIsVod(Boolean isVod) {
        this.isVod = isVod;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getDownLoadToken() {
        return downLoadToken;
    }

    public void setDownLoadToken(String downLoadToken) {
        this.downLoadToken = downLoadToken;
    }

    public Integer getNewstatus() {
        return newstatus;
    }

    public void setNewstatus(Integer newstatus) {
        this.newstatus = newstatus;
    }

    public String getQiNiukey() {
        return qiNiukey;
    }

    public void setQiNiukey(String qiNiukey) {
        this.qiNiukey = qiNiukey;
    }
}
