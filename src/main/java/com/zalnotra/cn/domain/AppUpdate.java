/*
 * Plain holder for an app update notice: the Android version string, update time, change log and
 * download link. Each value is read and written through a getter and setter pair with no checks or
 * conversion.
 */
package com.zalnotra.cn.domain;

public class AppUpdate {

    private String android;  //版本号

    /**
     * Boxed Long, so it stays null until set rather than defaulting to zero.
     */
    private Long createTime; //更新时间

    private String updateLog; //更新日志

    private String downLoadUrl; //下载路径

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
