/*
 * One download task's record: who it belongs to, where it comes from and goes to, and how far it
 * got. DataKeeper keeps it while the task runs; once finished it is a Realm row (isSuccess true)
 * that the cache screen lists.
 */
package com.zalnotra.cn.filedownloader.download.dbcontrol.bean;

import io.realm.RealmObject;

public class SQLDownLoadInfo extends RealmObject {
    private String userID;
    private String taskID;
    private String url;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long downloadSize;
    private boolean isSuccess;
    private String avatar;
    private long speed;
    private String extra;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /** The task id is the id of the file it downloads. */
    public String getFileId() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** Percent done, 0 while the size is unknown. */
    public int getProgress() {
        return fileSize > 0 ? (int) (downloadSize * 100 / fileSize) : 0;
    }

    public boolean isCompleted() {
        return isSuccess;
    }

    public void setCompleted(boolean completed) {
        this.isSuccess = completed;
    }

    public String getThumbUrl() {
        return avatar;
    }

    public void setThumbUrl(String thumbUrl) {
        this.avatar = thumbUrl;
    }

    /** Bytes per second over the last progress report. */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
