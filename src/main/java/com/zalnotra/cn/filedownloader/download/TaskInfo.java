/*
 * What the download list shows of one task: a copy of its record taken by DownLoadManager, kept
 * up to date by the list's listener.
 */
package com.zalnotra.cn.filedownloader.download;

public class TaskInfo {
    private String taskID;
    private String fileName;
    private String imageUrl;
    private long fileSize;
    private long downFileSize;
    private long speed;
    private boolean onDownloading;
    private boolean completed;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** Percent done, as the sizes say (0 while the size is unknown). */
    public int getProgress() {
        return fileSize > 0 ? (int) (downFileSize * 100 / fileSize) : 0;
    }

    /** The progress follows the sizes, which the list's listener copies with it. */
    public void setProgress(int progress) {
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
