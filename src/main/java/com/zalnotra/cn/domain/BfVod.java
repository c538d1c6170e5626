/*
 * An on-demand video of the Java API (fastjson bean). downLoad is 1 for a downloaded copy.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;

public class BfVod implements Serializable {
    private Integer downLoad = 0;

    public Integer getDownLoad() {
        return downLoad;
    }

    public void setDownLoad(Integer downLoad) {
        this.downLoad = downLoad;
    }

    private int category;
    private String showname;
    private String pic_url;
    private String description;
    private String fileid;
    private String url;
    private String publishtime;
    private Long duration;
    private Integer views;
    private String from_uuid;
    private String access_token;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

}
