/*
 * One watch-history entry of the Java API: the video and how far it was watched.
 */
package com.zalnotra.cn.domain;

public class BfVodHistory {
    private BfVod bfVod;
    private String fileid;
    private String uuid;
    private String access_token;
    private Integer timeLine;

    public BfVod getBfVod() {
        return bfVod;
    }

    public void setBfVod(BfVod bfVod) {
        this.bfVod = bfVod;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Integer getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(Integer timeLine) {
        this.timeLine = timeLine;
    }

}
